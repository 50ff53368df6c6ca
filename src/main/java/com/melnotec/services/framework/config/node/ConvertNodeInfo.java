package com.melnotec.services.framework.config.node;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Describes converting one or more source nodes into a single target.
 */
public class ConvertNodeInfo implements Serializable {

	protected CreateNodeInfo[] sourceNodeInfo; 
	//cluster info if the source is of type cluster
	//node info if the source is of type node
	protected CreateNodeInfo targetNodeInfo;
	
	// when the source is a single node and the target is more than one node,
	// then the map will contain information about the split i.e., all the 
	//apps deployed ontop of original node will be divided among each new node 
	protected Map sourceTargetMap;
	
	/**
	 * The split map starts empty, so it is never null unless null is passed to setSourceTargetMap.
	 */
	public ConvertNodeInfo(CreateNodeInfo[] sourceNodeInfo, CreateNodeInfo targetNodeInfo) {
		sourceTargetMap = new HashMap();
		this.sourceNodeInfo = sourceNodeInfo;
		this.targetNodeInfo = targetNodeInfo;
	}
	
	/**
	 * @return Returns the sourceNodeInfo.
	 */
	public CreateNodeInfo[] getSourceNodeInfo() {
		return sourceNodeInfo;
	}
	/**
	 * @param sourceNodeInfo The sourceNodeInfo to set.
	 */
	public void setSourceNodeInfo(CreateNodeInfo[] sourceNodeInfo) {
		this.sourceNodeInfo = sourceNodeInfo;
	}
	/**
	 * @return Returns the targetNodeInfo.
	 */
	public CreateNodeInfo getTargetNodeInfo() {
		return targetNodeInfo;
	}
	/**
	 * @param targetNodeInfo The targetNodeInfo to set.
	 */
	public void setTargetNodeInfo(CreateNodeInfo targetNodeInfo) {
		this.targetNodeInfo = targetNodeInfo;
	}
	
	public void setSourceTargetMap(Map map){
		this.sourceTargetMap = map;
	}
	
	
	
	
}
