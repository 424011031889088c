/*
 * Builds the fixed list of four chapters for a part and publishes it through AppContext, which
 * also holds the active part and the shuoan flag that picks the path of slot 1.
 * generateChapterList always rebuilds the list, while getChapterList builds it only on first use
 * and then returns the cached list. getChapterByIds and getChapterPathByIndex read chapters and
 * paths back by position 0 to 3.
 */
package com.pelrimex.finance.manager;

import com.pelrimex.finance.context.AppContext;
import com.pelrimex.finance.model.Chapter;
import com.pelrimex.finance.model.Part;
import com.pelrimex.finance.model.Section;

import java.util.ArrayList;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ChapterManager {

	/**
	 * Cached list shared with AppContext.activeChapterList; null until the first build.
	 */
	private static ArrayList<Chapter> chapterList;	

	/**
	 * Each call replaces the cached list, sets the active part and gives chapters orders 0 to 3 in
	 * list order, so list index equals order; always returns true.
	 */
	public static boolean generateChapterList(Part part) {
		AppContext.activePart = part;
		chapterList = new ArrayList<Chapter>();
		Chapter xzChapter = new Chapter(0,"xz",part.getIds());
		xzChapter.name = "新知";
		Chapter ssChapter = null;
		// Slot 1 gets path "sa" when AppContext.shuoan is set. Otherwise it gets "ss", named as
		// the video screens title it.
		if(AppContext.shuoan){
			ssChapter = new Chapter(1,"sa",part.getIds());
			ssChapter.name = "说案";
		}else{
			ssChapter = new Chapter(1,"ss",part.getIds());
			ssChapter.name = "师说";
		}
		Chapter jhChapter = new Chapter(2,"jh",part.getIds());
		jhChapter.name = "解惑";
		Chapter ylChapter = new Chapter(3,"yl",part.getIds());
		ylChapter.name = "演练";
		chapterList.add(xzChapter);
		chapterList.add(ssChapter);
		chapterList.add(jhChapter);
		chapterList.add(ylChapter);
		AppContext.activeChapterList = chapterList;
		return true;
	}
	
	/**
	 * Returns the same path generateChapterList gives the chapter at that index, and null for any
	 * index outside 0 to 3; for example index 1 gives "sa" when AppContext.shuoan is set.
	 */
	public static String getChapterPathByIndex(int index){
		String ret = null;
		switch (index) {
		case 0:
			ret = "xz";
			break;
		case 1:
			if(AppContext.shuoan)
				ret = "sa";
			else
				ret = "ss";
			break;
		case 2:
			ret = "jh";
			break;
		case 3:
			ret = "yl";
			break;
		default:
			break;
		}
		return ret;
	}

	/**
	 * Each element with the given tag becomes a Section numbered from 0 in document order, taking
	 * the text of its name and path children and ignoring other children; sections are appended
	 * after any already in childList.
	 */
	private static void parseElements(Document doc, String tag, Chapter chapter) {
		Elements sectionElements = doc.getElementsByTag(tag);
		int index = 0;
		for (Element e : sectionElements) {
			Section section = new Section(index,chapter.getIds());
			Elements props = e.children();
			for (Element prop : props) {
				if(prop.tagName().equals("name")){
					section.name = prop.text();
				}else if(prop.tagName().equals("path")){
					section.path = prop.text();
				}
			}
			chapter.childList.add(section);
			index++;
		}
	}

	/**
	 * Builds only when nothing is cached, so later calls return the first list even when a
	 * different part is passed.
	 */
	public static ArrayList<Chapter> getChapterList(Part part) {	
		if(chapterList == null){
			ChapterManager.generateChapterList(part);
		}
		return chapterList;
	}

	/**
	 * Uses the second dash-separated field of ids as the index, so "4-2-1" gives chapter 2; ids
	 * with no dash or a non-numeric second field throw.
	 */
	public static Chapter getChapterByIds(String ids) {
		return AppContext.activeChapterList.get(Integer.parseInt(ids.split("-")[1]));
	}
}
