/*
 * Tree node holding a mutable attribute map, an ordered child list, a parent link and
 * selected/visible flags; ChartJsonStore converts these trees to and from nested maps. The add,
 * insert, set and setChildren methods point each attached child's parent at this node, while the
 * removal methods leave the detached node's parent link as it was. The two copy constructors
 * differ: one shares the child nodes and copies the ancestor chain, the other deep-copies the
 * subtree. findAttribute searches downward and getParentAttribute upward through these links.
 */
package chart.store;

import java.util.ArrayList;
import java.util.HashMap;

public class ChartNode {
    public boolean selected = false;
    public boolean visible = true;
    public HashMap<String, Object> attributes = new HashMap<String, Object>();
    public ChartNode parent = null;
    public ArrayList<ChartNode> children = new ArrayList<ChartNode>();


    public boolean getVisible(){
        return visible;
    }

    public boolean isVisible(){ return getVisible(); }

    public void setVisible(boolean visible){
        this.visible = visible;
    }

    /**
     * Acts on the node passed in, not on this one, and then on every descendant of it.
     */
    public void setVisibleRecursive(ChartNode node, boolean visible){
        node.setVisible(visible);

        if(!node.hasChildren())
            return;

        for(int i = 0; i < node.getChildCount(); i++){
            ChartNode child = node.getChild(i);
            child.setVisible(visible);
            setVisibleRecursive(child, visible);
        }
    }

    public ChartNode(){
        selected = false;
        visible = true;
    }

    /**
     * A shallow copy. The attribute map is new but its values are shared. The child list is new,
     * but the child nodes are shared and still point to their original parent. The parent is
     * replaced by a copy made with this same constructor, so the whole ancestor chain is copied,
     * and those copies do not list this node as a child.
     */
    public ChartNode(ChartNode node){
        this.attributes = new HashMap<String, Object>(node.getAttributes());
        this.parent = null;
        if(node.getParent()!=null)
            setParent(new ChartNode(node.getParent()));
        this.children = new ArrayList<ChartNode>(node.getChildren());
        this.selected = node.isSelected();
        this.visible = node.getVisible();
    }

    /**
     * With bChildCopy every descendant is copied recursively and reparented to its copy; without
     * it the copy has no children. The parent is always null.
     */
    public ChartNode(ChartNode node, boolean bChildCopy){
        this.attributes = new HashMap<String, Object>(node.getAttributes());
        this.parent = null;
        children = new ArrayList<ChartNode>();
        if(bChildCopy){
            for(int i = 0; i < node.getChildCount(); i++){
                ChartNode child = new ChartNode(node.getChild(i), true);
                children.add(child);
                child.setParent(this);
            }
        }
        this.selected = node.isSelected();
        this.visible = node.getVisible();
    }

    public void setChildren(ArrayList<ChartNode> children){
        // The old list is cleared before being replaced, unless it is the list passed in, so
        // passing getChildren() of this node keeps its children. A different list shared through
        // the shallow copy constructor is emptied for the other node too.
        if(children != this.children)
            this.children.clear();
        this.children = children;
        for(int i = 0; i < this.children.size(); i++){
            this.children.get(i).setParent(this);
        }
    }

    /**
     * Deep-copies each given node, so later edits to the originals do not reach these children.
     * The argument must not be this node's own list, because that list is cleared first.
     */
    public void copyChildren(ArrayList<ChartNode> children){
        this.children.clear();
        for(int i = 0; i < children.size(); i++){
            ChartNode child = new ChartNode(children.get(i), true);
            this.children.add(child);
            child.setParent(this);
        }
    }

    public void setParent(ChartNode parent){
        this.parent = parent;
    }

    public void logNode(String tag){
        logAttributes(tag);

        logTreeNodes(tag, children);
    }

    public void logAttributes(String tag){
        logMap(tag, attributes);
    }

    public void logChildren(String tag){
        for(int i = 0; i < children.size(); i++){
            String message = "";
            message += "-----------childnode ["+i+"]-----------";
        }
    }

    public final void logList(String tag, ArrayList<Object> aList){
        String message = "";

        for(int i = 0; i < aList.size(); i++){
            if(aList.get(i) instanceof HashMap){
                logMap(tag, (HashMap<String, Object>)aList.get(i));
            }else if(aList.get(i) instanceof ArrayList){
                logList(tag, (ArrayList<Object>)aList.get(i));
            }else{
                message += "index:"+i+", data:"+aList.get(i);
            }
        }
    }

    public final void logMap(String tag, HashMap<String, Object> hMap){
        String message = "";

        String[] keys;
        keys = hMap.keySet().toArray(new String[hMap.keySet().size()]);

        for(int i = 0; i < keys.length; i++){
            if(hMap.get(keys[i]) instanceof HashMap){
                logMap(tag, (HashMap<String, Object>)hMap.get(keys[i]));
            }else if(hMap.get(keys[i]) instanceof ArrayList){
                logList(tag, (ArrayList<Object>)hMap.get(keys[i]));
            }else{
                message += "strKey:"+keys[i]+", data:"+hMap.get(keys[i]);
            }
        }
    }

    public void logTreeNodes(String tag, ArrayList<ChartNode> chartNodeList){
        for(int i = 0; i < chartNodeList.size(); i++){
            chartNodeList.get(i).logAttributes(tag);
            if(chartNodeList.get(i).hasChildren()) {
                logTreeNodes(tag, chartNodeList.get(i).getChildren());
            }
        }
    }

    /**
     * Preorder walk starting at node. Each match is serialised with nodeToMap, so its entry
     * carries its subtree, and a matching descendant of a match appears again as its own entry.
     * The kind attribute must be a Number.
     */
    public void collectByKind(ChartNode node, ArrayList<Object> selectedNodes, int kind){
        if(node.getAttribute("engine_object_kind")!=null && ((Number)node.getAttribute("engine_object_kind")).intValue()==kind){
            ChartJsonStore jsonStore = ChartJsonStore.getInstance();
            selectedNodes.add(jsonStore.nodeToMap(node));
        }

        for(int i = 0; i < node.getChildCount(); i++){
            collectByKind(node.getChild(i), selectedNodes, kind);
        }
    }

    /**
     * Includes this node itself; parents are listed before their children.
     */
    public ArrayList<Object> getObjectsByKind(int kind){
        ArrayList<Object> selectedNodes = new ArrayList<Object>();

        collectByKind(this, selectedNodes,kind);

        return selectedNodes;
    }

    //노드 추가.
    public void addChild(ChartNode child)
    {
        // A null child is ignored, and a child already attached elsewhere stays in its old
        // parent's list.
        if(child!=null){
            children.add(child);
            child.setParent(this);
        }
    }

    public void insertChild(ChartNode child, int index)
    {
        if(child!=null){
            // The index must be from 0 to the child count, or ArrayList throws
            // IndexOutOfBoundsException.
            children.add(index, child);
            child.setParent(this);
        }
    }

    //모든 자식 노드 삭제
    public void clearChildren()
    {
        // The removed nodes keep their parent links.
        children.clear();
    }

    public Object getAttribute(String key){
        return attributes.get(key);
    }

    /**
     * Checks every direct child before recursing into any of them, and never checks this node's
     * own attributes. If child 1 holds the key and a grandchild under child 0 also holds it, child
     * 1's value is returned. A null value counts as absent.
     */
    public Object findAttribute(String key){
        Object obj = null;

        if(children.size() == 0) return null;

        for(int i = 0; i < children.size(); i++){
            if(children.get(i).getAttribute(key) != null){
                obj = children.get(i).getAttribute(key);
                break;
            }
        }

        if(obj != null) return obj;

        for(int i = 0; i < children.size(); i++){
            if(children.get(i).findAttribute(key) != null){
                obj = children.get(i).findAttribute(key);
                break;
            }
        }

        return obj;
    }

    /**
     * Starts at the parent and returns the nearest ancestor value that is not null; this node's
     * own value is ignored.
     */
    public Object getParentAttribute(String key){
        if(parent==null) return null;

        if(parent.getAttribute(key)==null){
            return parent.getParentAttribute(key);
        }else{
            return parent.getAttribute(key);
        }
    }

    public HashMap<String, Object> getAttributes(){
        // Returns the live map, so changes made by callers change this node directly.
        return attributes;
    }

    public int getChildCount(){
        return children.size();
    }

    public ChartNode getChild(int index){
        // An index at or past the end gives null, but a negative index still throws from
        // ArrayList.get.
        if(children.size() > 0){
            if(index < children.size())
                return children.get(index);
        }

        return null;
    }

    public ArrayList<ChartNode> getChildren(){
        return children;
    }

    public ChartNode getFirstChild(){
        if(children.size() > 0)
            return children.get(0);

        return null;
    }

    public ChartNode getLastChild(){
        if(children.size() > 0)
            return children.get(children.size()-1);

        return null;
    }

    public ChartNode getParent(){
        return parent;
    }

    public boolean hasChildren(){
        return children.size() > 0;
    }

    public boolean isSelected(){
        return selected;
    }

    //Key-value 노드 추가.
    public void putAllAttributes(HashMap<String, Object> hMap){
        // Values for keys that already exist are overwritten; mergeNodes relies on this to layer
        // default, then dao, then main.
        String[] keys;
        keys = hMap.keySet().toArray(new String[hMap.keySet().size()]);

        for(int i = 0; i < keys.length; i++)
            attributes.put(keys[i], hMap.get(keys[i]));
    }

    public void putAttribute(String key,Object value)
    {
        attributes.put(key, value);
    }

    public void putAttributeAndSelect(String key,Object value, boolean select)
    {
        attributes.put(key, value);
        selected = select;
    }

    //노드 삭제.
    public void removeChild(ChartNode node){
        // ChartNode does not override equals, so this removes by identity; the removed node keeps
        // its parent link.
        children.remove(node);
    }

    //노드 인덱스 삭제.
    public void removeChildAt(int index){
        // Later children shift down by one index.
        children.remove(index);
    }

    public void setChild(ChartNode node, int index){
        // The index must already exist; the replaced node keeps its parent link.
        children.set(index, node);
        children.get(index).setParent(this);
    }

    public void setAttributes(HashMap<String, Object> attributes){
        this.attributes = null;

        // Stores the caller's map itself without copying it, so later attribute puts also write
        // into that map.
        this.attributes = attributes;
    }

    public void setSelected(boolean select){
        selected = select;
    }
}
