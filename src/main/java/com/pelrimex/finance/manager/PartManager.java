/*
 * Holds the fixed list of five content parts, at positions 0 to 4 in order, and maps codes, a
 * drawable resource, indices and ids strings onto them. The list is filled once in a static
 * initialiser, and getPartList hands out that same list object, so every caller shares it.
 */
package com.pelrimex.finance.manager;

import com.velrevio.exam.R;
import com.pelrimex.finance.model.Part;

import java.util.ArrayList;

public class PartManager {

	private static ArrayList<Part> partList = new ArrayList<Part>();

	static{
		partList.add(new Part(0,"yy","语音"));
		partList.add(new Part(1,"yh","语汇"));
		partList.add(new Part(2,"yf","语法"));
		partList.add(new Part(3,"xc","修辞"));
		partList.add(new Part(4,"wz","文字"));
	}
	
	public static Part getPartByCode(String code){
		for(Part part : partList){
			// A code that matches no part falls through the loop and returns null.
			if(part.code.equals(code))
					return part;
		}
		return null;
	}
	
	public static Part getPartByRes(int resID){
		// Only the topic_yy drawable maps to a part; any other resource id returns null.
		return resID == R.drawable.topic_yy ? getPartByCode("yy") : null;
	}
	
	public static String getPartPathByIndex(int i){
		switch (i) {
		case 0:
			return "yy";
		case 1:
			return "yh";
		case 2:
			return "yf";
		case 3:
			return "xc";
		case 4:
			return "wz";
		// Index 5 yields "sa", a path that has no matching Part in the list.
		case 5:
			return "sa";
		default:
			return null;
		}
	}
	
	
	
	private static boolean getPartState(Part part) {
		return true;
	}
	public static ArrayList<Part> getPartList() {

		return partList;
	}
	
	/**
	 * 规则 -分开，第一个是part，剩下的是自定义
	 * @param ids
	 * @return
	 */
	public static Part getPartByIds(String ids) {
		String[] parts = ids.split("-");
		if(parts.length<1)
			return null;
		else{
			// The first segment is read as a list position, so "2-7" returns the part with code
			// "yf"; a non-numeric segment throws NumberFormatException and a value outside 0 to 4
			// throws IndexOutOfBoundsException.
			int partOrder = Integer.parseInt(parts[0]);
			return getPartList().get(partOrder);
		}
	}

	
}
