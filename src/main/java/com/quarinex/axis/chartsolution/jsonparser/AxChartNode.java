/*
 * Holds one node of a chart tree: a map of named attributes, a parent link and an ordered list of
 * children. The add, insert and replace methods build the tree and set each child's parent link.
 * One copy constructor reuses the children; the other clones the whole subtree. Lookups walk the
 * tree: up through ancestors for inherited attributes, and down through descendants for the first
 * match. accumulateInfo gathers matching nodes as maps through the AxChartJsonParser singleton.
 * The change and init flags are stored per node for callers to read, and the show methods only
 * write to the Android log.
 */
package com.quarinex.axis.chartsolution.jsonparser;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class AxChartNode
{
    HashMap<String, Object>	m_hashAttri;		// 노드 속성
	AxChartNode	 			m_nodeParent;		// 부모 노드
	ArrayList<AxChartNode>	m_arrNodeList;		// 자식 노드
	/**
	 * Set only by a copy constructor, setChange or putAttributewithDatawithChange; the plain
	 * attribute setters leave it alone.
	 */
	private boolean			m_bChange	= false;
	/**
	 * Starts true for a new node; setInitAllwithInit spreads one value over a whole subtree.
	 */
	private boolean			m_bInit		= true;

    // constructor
    public AxChartNode()
    {
        m_hashAttri		= new HashMap<String, Object>();
        m_nodeParent	= null;
        m_arrNodeList	= new ArrayList<AxChartNode>();
        m_bChange		= false;
        m_bInit			= true;
    }
    
    /**
     * Copy Constructor. Shallow copy.
     * 
     * @param node
     */
    public AxChartNode(AxChartNode node)
    {
    	// The attribute map is a new map, but its values are the same objects as in the source
    	// node.
    	m_hashAttri = new HashMap<String, Object>(node.getAttributes());
    	m_nodeParent = null;
    	if(node.getParentNode() != null)
    	{
    		// The parent is copied with this same constructor, so every ancestor up to the root
    		// gets a fresh copy. Those copies keep the source's child lists, so this node is not
    		// among their children.
    		this.setParentNode(new AxChartNode(node.getParentNode()));
    	}
    	// A new list holding the same child objects, whose parent links still point at the source
    	// node.
    	m_arrNodeList = new ArrayList<AxChartNode>(node.getChildNodes());
    	m_bChange		= node.isChange();
        m_bInit			= node.isInit();
    }
    
    /**
     * Copy Constructor.Deep copy.
     * 
     * @param node
     * @param bChildDeep
     */
    public AxChartNode(AxChartNode node, boolean bChildDeep)
    {
    	m_hashAttri = new HashMap<String, Object>(node.getAttributes());
    	// A deep copy starts detached; the caller attaches it, as setChildNodeswithDeepCopy does.
    	m_nodeParent = null;
    	m_arrNodeList = new ArrayList<AxChartNode>();
        
        if(bChildDeep)
        {
        	AxChartNode newChildNode;
        	for(int i=0; i<node.getChildCount(); i++)
        	{ 
        		// Each descendant is cloned recursively and re-parented to its new copy, so the
        		// copied subtree links only to itself. With bChildDeep false the copy has no
        		// children.
        		newChildNode = new AxChartNode(node.getChildNode(i), true);
        		m_arrNodeList.add(newChildNode);
        		newChildNode.setParentNode(this);
        	}
        }

    	m_bChange		= node.isChange();
        m_bInit			= node.isInit();
    }

	public HashMap<String, Object> getAttributes()
	{
		return m_hashAttri;
	}
	public void setAttributes(HashMap<String, Object> hashAttri)
	{
	    m_hashAttri = null;
        // The given map is adopted, not copied, so later changes to it show up in this node.
        m_hashAttri = hashAttri;
	}
	
	public Object getAttribute(String attributeName)
	{
		return m_hashAttri.get(attributeName);
	}
	
	public Object getAttributeFromParent(String attributeName)
	{
		Object attribute = null;
		
		if(m_nodeParent == null)
			return null;
		
		// The nearest ancestor with a non-null value wins. A key stored with a null value counts
		// as absent, and the search goes on upward; it returns null at the root.
		if(m_nodeParent.getAttribute(attributeName) == null)
			attribute = m_nodeParent.getAttributeFromParent(attributeName);
		else
			attribute = m_nodeParent.getAttribute(attributeName);
		
		return attribute;
	}
	
	public Object getAttributeFromChild(String attributeName)
	{
		Object attribute = null;
		
		if(m_arrNodeList.size() != 0)
		{
			// Direct children are checked first, in list order, before any grandchild. So if child
			// A has the key only on its own child and child B holds it directly, B's value is
			// returned.
			for(int i=0; i<m_arrNodeList.size(); i++)
			{
				if(m_arrNodeList.get(i).getAttribute(attributeName) != null)
				{
					attribute = m_arrNodeList.get(i).getAttribute(attributeName);
					return attribute;
				}
			}
			
			// 위에서 걸러지지 않은 경우, 옆 자식 노드를 검색.
			for(int i=0; i<m_arrNodeList.size(); i++)
			{
				// Only when no direct child has the key does the search descend, child by child,
				// returning the first non-null result from that child's subtree.
				if(m_arrNodeList.get(i).getAttributeFromChild(attributeName) != null)
				{
					attribute = m_arrNodeList.get(i).getAttributeFromChild(attributeName);
					return attribute;
				}
			}
			
		}

		
		return null;
	}
	
	/**
	 * current node에 복수개의 attribute를 삽입.
	 * 
	 * @param hashAttri 복수개의 attribute가 담긴 hashmap.
	 */
	public void putAttributes(HashMap<String, Object> hashAttri)
	{
		Iterator<String> itr = hashAttri.keySet().iterator();
		 
		while(itr.hasNext())
		{
			String strKey = itr.next();
			// Existing keys are overwritten, and keys absent from hashAttri are kept.
			m_hashAttri.put(strKey, hashAttri.get(strKey));
		}
	}
	
	public void putAttributewithData(String strKey, Object obj)
	{
		m_hashAttri.put(strKey, obj);
	}
	
	public void putAttributewithDatawithChange(String strKey, Object obj, boolean bChange)
	{
		m_hashAttri.put(strKey, obj);
		// The flag takes bChange whether or not the stored value differs from the old one.
		m_bChange = bChange;
	}
	
	public boolean isChange()
	{
		return m_bChange;
	}
	public void setChange(boolean bChange)
	{
		m_bChange = bChange;
	}
    public boolean isInit()
    {
        return m_bInit;
    }
    public void setInit(boolean bInit)
    {
        m_bInit = bInit;
    }

    /**
     * current node 및 모든 하위 node들의 init값을 설정.
     * 
     * @param pNode init값을 설정할 최상위 node
     * @param bInit current node 및 child node의 init값
     */
    public void setInitAllwithInit(AxChartNode pNode, boolean bInit)
    {
        // Works on pNode, not on this node; each child's flag is set in the loop and again by the
        // recursive call.
        pNode.setInit(bInit);

        if(pNode.hasChildNodes())
        {
        	for(int i=0; i<pNode.getChildCount(); i++)
        	{
        		pNode.getChildNode(i).setInit(bInit);

        		setInitAllwithInit(pNode.getChildNode(i), bInit);
        	}
        }
    }

	// 직속 자식 노드의 수만 반환한다.
	public int getChildCount()
	{
		return m_arrNodeList.size();
	}
	public ArrayList<AxChartNode> getChildNodes()
	{
		return m_arrNodeList;
	}
	public void setChildNodes(ArrayList<AxChartNode> array)
	{
		// The old list is emptied before it is replaced, unless it is the list passed in, so a
		// different list obtained earlier from getChildNodes becomes empty. The new list is
		// adopted as is, not copied.
		if(array != m_arrNodeList)
			m_arrNodeList.clear();
		m_arrNodeList = array;
		for(int i=0; i<m_arrNodeList.size(); i++)
			m_arrNodeList.get(i).setParentNode(this);
	}
	public void setChildNodeswithDeepCopy(ArrayList<AxChartNode> array)
	{
		m_arrNodeList.clear();
		
		for(int i=0; i<array.size(); i++)
		{
			AxChartNode newChildNode = new AxChartNode(array.get(i), true);
			m_arrNodeList.add(newChildNode);
			newChildNode.setParentNode(this);
		}
	}
	public boolean hasChildNodes()
	{
		if(m_arrNodeList.size() > 0)
			return true;
		else
			return false;
	}
	
	public AxChartNode getParentNode()
	{
		return m_nodeParent;
	}
	public void setParentNode(AxChartNode node)
	{
		m_nodeParent = node;
	}

	public void addChildNode(AxChartNode node)
	{
		// A null node is ignored rather than added.
		if(node == null)	return;

		m_arrNodeList.add(node);
		node.setParentNode(this);
	}
	
	public void addChildNodewithIndex(AxChartNode node, int index)
	{
		if(node == null)	return;

		// An index equal to the size appends; an index outside 0..size makes ArrayList throw
		// IndexOutOfBoundsException.
		m_arrNodeList.add(index, node);
		node.setParentNode(this);
	}
	
	public void clearChildNode()
	{
		m_arrNodeList.clear();
	}
	
	public void removeChildNodeAtIndex(int index)
	{
		// The removed node keeps its parent link, as it also does in removeChildNode.
		m_arrNodeList.remove(index);
	}
	
	public void removeChildNode(AxChartNode node)
	{
		m_arrNodeList.remove(node);
	}
	
	public void replaceChildNodewithIndex(AxChartNode node, int index)
	{
		// Unlike addChildNode, this does not skip null, so node must be non-null.
		m_arrNodeList.set(index, node);
		node.setParentNode(this);
	}
	
	public AxChartNode getChildNode(int index)
	{
		if(m_arrNodeList.size() > 0)
		{
			// An index past the end gives null instead of throwing, but a negative index on a
			// non-empty list still reaches ArrayList.get and throws.
			if(index < m_arrNodeList.size())
				return m_arrNodeList.get(index);
			else
				return null;
		}
		else
			return null;
	}

	public  AxChartNode getLastChildNode()
	{
		if( m_arrNodeList.size() > 0 )
		{
			return m_arrNodeList.get(m_arrNodeList.size() - 1);
		}
		else
			return null;
	}
	
	public  AxChartNode getFirstChildNode()
	{
		if( m_arrNodeList.size() > 0 )
		{
			return m_arrNodeList.get(0);
		}
		else
			return null;
	}

    // debug
    public void showAttributes(String tag)
    {
		showLogwithHash(tag, m_hashAttri);
    }
    
    // debug
    public void showChildNodes(String tag)
    {
    	// Logs one separator per child, not the children's content; showAll prints the subtree.
    	Log.d(tag, "-----------childnode start-----------");
    	for(int i=0; i<m_arrNodeList.size(); i++)
    	{
    		Log.d(tag, "-----------childnode ["+i+"]-----------");
    	}
    	Log.d(tag, "------------childnode end------------");
    }
    
    // debug
    public void showAll(String tag)
    {
		showAttributes(tag);
		showLogwithNodeList(tag, m_arrNodeList);
    }
    
    // debug
    public void showLogwithNodeList(String tag, ArrayList<AxChartNode> nodeList)
	{
    	for(int i=0; i<nodeList.size(); i++)
    	{
    		nodeList.get(i).showAttributes(tag);
    		
    		if(nodeList.get(i).hasChildNodes() )
      		{
    			// Depth-first: a node's attributes are logged before its descendants', then its
    			// next sibling follows.
    			showLogwithNodeList(tag, nodeList.get(i).getChildNodes());
      		}
    	}
	}
    
    // debug
	private void showLogwithHash(String tag, HashMap<String, Object> hash)
	{
		Iterator<String> itr = hash.keySet().iterator();
		 
		Log.d(tag, "---------------hash start---------------");
		while(itr.hasNext())
		{
			String strKey = itr.next();
			// Nested maps and lists are printed recursively; any other value uses its string form.
			if(hash.get(strKey) instanceof HashMap)
			{
				showLogwithHash(tag, (HashMap<String, Object>) hash.get(strKey));
			}
			else if(hash.get(strKey) instanceof ArrayList)
			{
				showLogwithArray(tag, (ArrayList<Object>) hash.get(strKey));
			}
			else
			{
				Log.d(tag, "strKey:" + strKey + ", data:" + hash.get(strKey));
			}
		}
		Log.d(tag, "----------------hash end----------------");
	}
	
	// debug
	private void showLogwithArray(String tag, ArrayList<Object> array)
	{
		Log.d(tag, "---------------array start---------------");
		for(int i=0; i<array.size(); i++)
		{
			if(array.get(i) instanceof HashMap)
			{
				showLogwithHash(tag, (HashMap<String, Object>) array.get(i));
			}
			else if(array.get(i) instanceof ArrayList)
			{
				showLogwithArray(tag, (ArrayList<Object>) array.get(i));
			}
			else
			{
				Log.d(tag, "index:" + i + ", data:" + array.get(i));
			}
		}
		Log.d(tag, "----------------array end----------------");
	}

	public void accumulateInfo(AxChartNode pNode, ArrayList<Object> array, int viewKind)
	{
		// Pre-order search that matches on the integer part of engine_object_kind. With viewKind
		// 3, a stored 3 or 3.0 matches, and so does 3.7, since intValue truncates. A node without
		// the attribute is skipped, but its children are still searched.
		if(pNode.getAttribute("engine_object_kind") != null)
			if(((Number)pNode.getAttribute("engine_object_kind")).intValue() == viewKind)
				array.add(AxChartJsonParser.getInstance().convertChartNodeToHash(pNode));

		for(int i=0; i<pNode.getChildCount(); i++)
		{
			accumulateInfo(pNode.getChildNode(i), array, viewKind);
		}
	}
	
	public ArrayList<Object> getInfoArray(int viewKind)
	{
		ArrayList<Object> array = new ArrayList<Object>();
		
		// The search starts at this node itself, so it can be among the results; an empty list
		// means no node matched.
		accumulateInfo(this, array, viewKind);
		
		return array;
	}
}
