/*
 * Builds a cache of teacher profiles from a single teacher.xml file, each profile being an ordered
 * list of image, text and subsection items stored under the teacher's name. getTeacher parses the
 * file on first use. The map is created before parsing starts, so if loading fails the map stays
 * empty and the file is not read again.
 */
package com.pelrimex.finance.manager;

import android.util.Log;

import com.pelrimex.finance.model.content.Image;
import com.pelrimex.finance.model.content.SubSection;
import com.pelrimex.finance.model.content.Teacher;
import com.pelrimex.finance.model.content.TextBean;
import com.pelrimex.finance.model.content.VBText;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TeacherManager {

	private static HashMap<String,Teacher> teacherMap;
	
	
	public static void generateTeacherMap(){
		teacherMap = new HashMap<String, Teacher>();
		String filePath = VBText.SDCARD_BASE_PATH+"/media/teacher.xml";
		File teacherFile = new File(filePath);
		try {
			Document doc = Jsoup.parse(teacherFile,"utf-8");
			Elements teacherList = doc.getElementsByTag("teacher");
			for(Element e: teacherList){
				String name = e.attr("name");
				Teacher teacher = new Teacher();
				teacher.name = name;
				// getAllElements returns the teacher element itself and every nested element in
				// document order, so matching tags at any depth become items; each item's position
				// is the list size when it is added, which gives 0, 1, 2 and so on.
				for(Element content :e.getAllElements()){
					String tag = content.tagName();
					if(tag.equals("img")){
						Image img = new Image(teacher.itemList.size(), null);
						String path = content.attr("src");
						img.name = name;
						// An img src is treated as relative to the base path, while a teacherimg
						// src is stored exactly as written.
						img.path = VBText.SDCARD_BASE_PATH + path;
						teacher.itemList.add(img);
					}else if(tag.equals("text")){
						String text = content.text();
						TextBean textBean = new TextBean(teacher.itemList.size(), null,text);
						teacher.itemList.add(textBean);
					}else if(tag.equals("subsection")){
						String text = content.text();
						SubSection bean = new SubSection(teacher.itemList.size(), null,text);
						teacher.itemList.add(bean);
					}else if("teacherimg".equals(tag)){
						String src = content.attr("src");
						Image img = new Image(teacher.itemList.size(), null,true);
						img.path = src;
						img.name = name;
						teacher.itemList.add(img);
						
						
					}
				}
				
				// A later teacher with the same name replaces the earlier one.
				teacherMap.put(teacher.name, teacher);
			}
		} catch (IOException e) {
			Log.e("mas","parser teacher file error");
		}
	
	}
	
	public static Teacher getTeacher(String name){
		if(teacherMap == null)
			generateTeacherMap();
		return teacherMap==null?null:teacherMap.get(name);
	}
}
