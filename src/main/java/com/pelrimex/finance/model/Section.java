/*
 * A section node within a chapter, holding its text, media file names and content items (VBText)
 * that putChild appends in order. Besides childSection it keeps three other sub-section lists and
 * an optional ToBeDownView.
 */
package com.pelrimex.finance.model;

import com.pelrimex.chinese.view.ToBeDownView;
import com.pelrimex.finance.model.content.VBText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Section  extends VBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public int typeId;
	public String infor;
	public String name;
	
	public String sectionAuio;
	public String path;
	public String audio;
	/**
	 * File name that Down appends to both its download URL and its local path.
	 */
	public String video;
	
	public List<Section> childSection = new ArrayList<Section>();
	
	public List<Section> dSection    = new ArrayList<Section>();
	
	public List<Section> fSection    = new ArrayList<Section>();	
	
	public List<Section> bSection    = new ArrayList<Section>();
	
	public ToBeDownView toBeDown;
	
	public ArrayList<VBText> childList=new ArrayList<VBText>();
	public int type=0;
	
	public Section(int order,String pIds){
		super(order,pIds);
	}
	
	public void putChild(VBText child){
		childList.add(child);
	}
	
	
	
}
