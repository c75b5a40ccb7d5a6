/*
 * A process-wide registry that resolves a name to an object through a registered ISingleBuilder.
 * Names with no builder fall back to an IDynamicInstance listener. Builders are added with addObj,
 * or cached automatically when the listener supplies one that yields an object; getObjInstance is
 * the static entry point.
 */
package com.mirerix.singlebuilder;

import java.util.HashMap;

public class BaseSingleBuilder {

    private static BaseSingleBuilder m_BuilderInstance = null;
    /**
     * Created on the first addObj; a duplicate name replaces the earlier builder.
     */
    private HashMap<String, ISingleBuilder> m_Builders = null;
    private IDynamicInstance m_Dynamic = null;

    private BaseSingleBuilder() {
    }

    public void addObj(String class_name, ISingleBuilder singleBuilder) {
        if (m_Builders == null) {
            m_Builders = new HashMap<String, ISingleBuilder>();
        }
        m_Builders.put(class_name, singleBuilder);
    }

    public void removeObj(String class_name) {
        if (m_Builders != null) {
            m_Builders.remove(class_name);
        }
    }

    /**
     * Example: for a name with no builder, the listener is asked; if its builder returns an
     * object, that builder is stored, so the next lookup of the name skips the listener.
     */
    private Object getInstance(String class_name) {
        Object obj = null;

        if (m_Builders != null) {
            obj = m_Builders.get(class_name);
            if (obj != null && obj instanceof ISingleBuilder) {
                obj = ((ISingleBuilder) obj).getInstance();
            }
        }

        // Also reached when a registered builder returns null, so the listener is asked again on
        // every such lookup.
        if (obj == null && m_Dynamic != null) {
            obj = m_Dynamic.dynamicInstance(class_name);
            if (obj != null && obj instanceof ISingleBuilder) {
                ISingleBuilder builder = (ISingleBuilder) obj;
                obj = builder.getInstance();
                // A builder that yields null is not cached, leaving the name unresolved for the
                // next call too.
                if (obj != null) {
                    addObj(class_name, builder);
                }
            }
        }

        return obj;
    }

    public static BaseSingleBuilder getBuilderInstance() {
        if (m_BuilderInstance == null) {
            m_BuilderInstance = new BaseSingleBuilder();
        }
        return m_BuilderInstance;
    }

    public static Object getObjInstance(String class_name) {
        return getBuilderInstance().getInstance(class_name);
    }

    /**
     * Replaces any earlier listener; passing null turns the fallback off.
     */
    public void RegisterInstanceListener(IDynamicInstance dynamicInstance) {
        m_Dynamic = dynamicInstance;
    }
}
