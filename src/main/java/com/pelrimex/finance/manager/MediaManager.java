/*
 * Loads display text for each working part from that part's media.xml and caches it in two static
 * maps: plain strings keyed by infor name, and ordered lists of text items keyed by case name.
 * Both maps are filled in one pass the first time either getter finds its own map unset, and are
 * not rebuilt afterwards. A part whose file fails to parse is logged and skipped, and entries from
 * the other parts are kept.
 */
package com.pelrimex.finance.manager;

import android.util.Log;

import com.pelrimex.finance.model.Part;
import com.pelrimex.finance.model.content.CenterTextBean;
import com.pelrimex.finance.model.content.RightTextBean;
import com.pelrimex.finance.model.content.SubSection;
import com.pelrimex.finance.model.content.TextBean;
import com.pelrimex.finance.model.content.VBText;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MediaManager {

	public static HashMap<String,String> textMap ; 
	public static HashMap<String,ArrayList<VBText>> caseMap ;
	
	private static void generateMap() {
		textMap = new HashMap<String, String>();
		caseMap = new HashMap<String,ArrayList<VBText>>();
		for(Part part : PartManager.getPartList()){
			if(!part.working)
				continue;
			// The folder number is the part order plus one, so order 0 reads media/1/media.xml.
			String filePath = VBText.SDCARD_BASE_PATH+"media/"+(part.getOrder()+1)+"/"+"media.xml";
			File mediaFile = new File(filePath);
			try {
				Document doc = Jsoup.parse(mediaFile,"utf-8");
				Elements textEs = doc.getElementsByTag("infor");
				for(Element e:textEs){
					String name = e.attr("name");
					String text = e.text();
					// If two files use the same name, the part read later overwrites the earlier
					// entry; caseMap behaves the same way.
					textMap.put(name, text);
				}
				
				Elements textCases = doc.getElementsByTag("case");
				for(Element e:textCases){
					String name = e.attr("name");
					ArrayList<VBText> textList = new ArrayList<VBText>();
					int order = 0;
					for(Element item:e.children()){
						String tag = item.tagName();
						String text = item.text();
						if(tag.equals("center")){
							CenterTextBean center = new CenterTextBean(order ,"",text);
							textList.add(center);
						}else if(tag.equals("right")){
							RightTextBean right = new RightTextBean(order ,"",text);
							textList.add(right);
						}else if(tag.equals("subsection")){
							SubSection sub = new SubSection(order ,"",text);
							textList.add(sub);
						}else if(tag.equals("text")){
							TextBean textBean = new TextBean(order ,"",text);
							textList.add(textBean);
						}
						// The position counter advances for every child, including tags that are
						// not recognised, so positions can have gaps: center, foo, text gives
						// items at 0 and 2.
						order ++ ;
					}
					caseMap.put(name, textList);
				}
			} catch (IOException e) {
				Log.e("mas", "parser media file error");
			}
			
			
		}
	}
	
	public static ArrayList<VBText> getCaseMap(String name){
		if(caseMap == null){
			generateMap();
		}
		// Returns null for a name that no file defined.
		return caseMap.get(name);
	}
	
	public static String getTextInfor(String name){
		if(textMap == null)
			generateMap();
		return textMap.get(name);
	}
}
