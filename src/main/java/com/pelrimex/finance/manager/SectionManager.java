/*
 * Turns XML content into the app's Chapter and Section model and reads sections back from it. The
 * public entry points parse XML with Jsoup, either from a string or from an asset file. They walk
 * the sections or question types in order and send each child tag to a private helper that fills
 * one content object before it is appended. Media paths are built from AppContext.activePart.code
 * and the chapter code. Sections are later found again by index through
 * AppContext.activeChapterList or AppContext.curChapter, so those lookups rely on the order
 * indexes set while parsing. getDeviceInfo stands apart and returns a small JSON string about the
 * device.
 */
package com.pelrimex.finance.manager;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.pelrimex.finance.context.AppContext;
import com.pelrimex.finance.model.Chapter;
import com.pelrimex.finance.model.Section;
import com.pelrimex.finance.model.content.AboutImage;
import com.pelrimex.finance.model.content.CenterTextBean;
import com.pelrimex.finance.model.content.DialogBean;
import com.pelrimex.finance.model.content.Duyin;
import com.pelrimex.finance.model.content.ExamTitle;
import com.pelrimex.finance.model.content.EyeTest;
import com.pelrimex.finance.model.content.Image;
import com.pelrimex.finance.model.content.LineItem;
import com.pelrimex.finance.model.content.QuizActionine;
import com.pelrimex.finance.model.content.SectionVideo;
import com.pelrimex.finance.model.content.ShowAnswer;
import com.pelrimex.finance.model.content.SubSection;
import com.pelrimex.finance.model.content.TextBean;
import com.pelrimex.finance.model.content.Tuozhuai;
import com.pelrimex.finance.model.content.TuozhuaiITem;
import com.pelrimex.finance.model.content.Xuanze;
import com.pelrimex.finance.model.content.XuanzeItem;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.helper.StringUtil;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Builds the content model from XML with Jsoup. Every child item gets its current list size as its
 * order index before it is appended, so the order equals the item's position in the list it joins.
 * The clips of <d>, <f> and <bym> count across their three lists, so each clip of a section has its
 * own ids.
 */
public class SectionManager {

    /** The order of a section's next <d>, <f> or <bym> clip: the clips count across the three lists. */
    private static int clipOrder(Section section) {
        // Worked example: a section that already holds 2 <d> clips, 1 <f> clip and 0 <bym> clips
        // gives the next clip order 3, whichever of the three tags it comes from.
        return section.dSection.size() + section.fSection.size() + section.bSection.size();
    }

    /**
     * Fills an existing section from a question XML string. It sets the section's ids and name,
     * then appends one Xuanze for each question whose typeid matches one of the three questionType
     * constants. Questions with any other typeid add nothing. childList is not cleared first, so
     * calling this twice on the same section appends the questions a second time.
     */
    public static void setSection(Context context, Section section, String xmlQuestion){

        Document doc = Jsoup.parse(xmlQuestion);

        // Elements.text() joins the text of every matching <actionid> with spaces, so one element
        // gives its own text and none gives an empty string.
        Elements actionidEl = doc.getElementsByTag("actionid");
        String actionId = actionidEl.text();
        section.mIds = actionId;

        // Each <type> overwrites section.name, so when the XML holds several types the name of the
        // last one stays.
        Elements eTypes = doc.getElementsByTag("type");
        for (Element eType : eTypes) {
            String name = eType.attr("type_name");
            section.name = name;

            // The children of a <type> are the questions, and the children of each question are
            // its fields; only the <typeid> field picks how the question is built.
            Elements eQuestions = eType.children();
            for (Element eQuestion : eQuestions) {
                Elements eSubs = eQuestion.children();
                for (Element eSub : eSubs) {
                    String tag = eSub.tagName();
                    if ("typeid".equals(tag.toLowerCase())) {
                        // Integer.parseInt throws NumberFormatException on non-numeric typeid
                        // text, and nothing in this method catches it.
                        int type = Integer.parseInt(eSub.text());
                        switch (type){
                            case questionType_single:{
                                // The Xuanze gets its order before it is appended, so the order
                                // equals its index in section.childList.
                                Xuanze xuanze = new Xuanze(section.childList.size(), section.getIds());
                                parseXuanze(eQuestion, xuanze);
                                section.childList.add(xuanze);
                                xuanze.type = type;
                                xuanze.typeName = name;
                                break;
                            }
                            case questionType_judge:
                            {
                                Xuanze xuanze = new Xuanze(section.childList.size(), section.getIds());
                                // type is set before parseXuanze here, unlike the other two cases,
                                // because parseXuanze checks xuanze.type to skip the XML <options>
                                // of judge questions; setting it after the call would read the XML
                                // options as well.
                                xuanze.type = type;
                                parseXuanze(eQuestion, xuanze);
                                section.childList.add(xuanze);
                                xuanze.typeName = name;
                                // judge questions get fixed "true" / "false" options
                                String[] judgeOption = { "正确" , "错误"};
                                // These options are added after parseXuanze has returned, so the
                                // answer loop in parseXuanze never sets their result.
                                for(String itemJudge : judgeOption){
                                    XuanzeItem item = new XuanzeItem();
                                    item.index = itemJudge;
                                    item.name = "";
                                    xuanze.itemList.add(item);
                                }
                                break;
                            }
                            case questionType_mut:
                            {
                                Xuanze xuanze = new Xuanze(section.childList.size(), section.getIds());
                                parseXuanze(eQuestion, xuanze);
                                section.childList.add(xuanze);
                                xuanze.type = type;
                                xuanze.typeName = name;
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the paper title and action id from an already parsed document into the section. When
     * a tag occurs several times the last one wins, and when it is absent the field keeps its old
     * value.
     */
    public static void setSectionHeader(Document doc, Section section){
        Elements eTitles = doc.getElementsByTag("papertitle");
        for (Element eTitle : eTitles) {
            String name = eTitle.text();
            section.name = name;
        }
        Elements actionidEl = doc.getElementsByTag("actionid");
        for (Element eActionId : actionidEl) {
            String actionId = eActionId.text();
            section.mIds = actionId;
        }
    }

    /**
     * Typeid values that setSection and setChapterQuestionSectionList compare against the <typeid>
     * text of each question.
     */
    public static final int questionType_single = 82714;
    public static final int questionType_judge = 84059;
    public static final int questionType_mut = 84063;
    /**
     * Builds one Section per <type> in a question XML string and appends it to the chapter. Each
     * question in it becomes a Xuanze or a QuizActionine, depending on its typeid.
     */
    public static void setChapterQuestionSectionList(Context context, Chapter chapter, String xmlQuestion){
        // A chapter that already has sections is left as it is, so only the first call fills it
        // and later calls cost nothing.
        if(chapter.childList.size() > 0)
            return;
        Document doc = Jsoup.parse(xmlQuestion);
        Elements eTypes = doc.getElementsByTag("type");
        for (Element eType : eTypes) {
            // The order equals this section's index in chapter.childList once it is added below.
            // getSectionByIds and getSectionByOrder look sections up by that index.
            Section section = new Section(chapter.childList.size(), chapter.getIds());
            String name = eType.attr("type_name");
            section.name = name;

            Elements eQuestions = eType.children();
            for (Element eQuestion : eQuestions) {
                Elements eSubs = eQuestion.children();
                for (Element eSub : eSubs) {
                    String tag = eSub.tagName();
                    if ("typeid".equals(tag.toLowerCase())) {
                        String type = eSub.text();
                        // The switch compares the raw text, so "82714" matches questionType_single
                        // only when the text has no extra spaces or leading zeros. Other typeids
                        // add no item, but the section is still appended below.
                        switch (type){
                            case "82714":{
                                Xuanze xuanze = new Xuanze(section.childList.size(), section.getIds());
                                parseXuanze(eQuestion, xuanze);
                                section.childList.add(xuanze);
                                // section.type and typeId are overwritten by every matching
                                // question, so the last matching question decides them.
                                section.type = questionType_single;
                                section.typeId = Integer.parseInt(type);
                                break;
                            }
                            case "82716":{
                                QuizActionine quizItem = new QuizActionine(section.childList.size(), section.getIds());
                                parseActionine(eQuestion, quizItem);
                                section.childList.add(quizItem);
                                section.type = 82716;
                                break;
                            }
                        }
                    }
                }
            }
            // Appended even when no question matched, so every <type> gives one section and the
            // section indexes stay in step with the order of the types.
            chapter.childList.add(section);
        }
    }

    /**
     * Loads a chapter's sections from the asset file at filePath. Each <section> becomes a
     * Section, and each child tag either sets a section field (audio, video, infor) or adds a
     * content object. If the chapter already has sections the method returns at once.
     */
    public static void setChapterSectionList(Context context, Chapter chapter, String filePath){
        if(chapter.childList.size() > 0)
            return;
        try {
            // A missing or unreadable asset raises IOException, which is only logged, so the
            // chapter keeps whatever sections were added before the failure.
            Document doc = Jsoup.parse(context.getAssets().open(filePath), "utf-8", "");
            Elements eSections = doc.getElementsByTag("section");
            for (Element eSection : eSections) {
                // The order is the section's future index in chapter.childList, and
                // getSectionByIds and getSectionByOrder depend on it.
                Section section = new Section(chapter.childList.size(), chapter.getIds());
                String name = eSection.attr("name");
                section.name = name;

                Elements eSubs = eSection.children();
                for (Element eSub : eSubs) {
                    String tag = eSub.tagName();
                    // Some tags are compared case-insensitively through toLowerCase and others
                    // exactly, so <Text> would not match "text" while <Audio> matches "audio".
                    if("subsection".equals(tag)){
                        String text = eSub.text();

                        SubSection subSection = new SubSection(section.childList.size(), section.getIds(), text);
                        section.childList.add(subSection);
                    }else if("audio".equals(tag.toLowerCase())){
                        String audio = eSub.text();
                        // Worked example: part code "p1", chapter code "c3" and text "intro.mp3"
                        // give "p1/c3/intro.mp3". AppContext.activePart must be set before this
                        // runs.
                        section.audio = AppContext.activePart.code + "/" + chapter.code + "/" + audio;
                    }else if("video".equals(tag.toLowerCase())){
                        String video = eSub.text();
                        section.video = AppContext.activePart.code + "/" + chapter.code + "/" + video;
                    }else if("infor".equals(tag.toLowerCase())){
                        section.infor = eSub.text();
                    }else if("sectionvideo".equals(tag.toLowerCase())){
                        String video = eSub.text();
                        SectionVideo sectionVideo = new SectionVideo(section.childList.size(), section.getIds(), video);
                        section.childList.add(sectionVideo);
                    }else if("text".equals(tag)){
                        String text = eSub.text();

                        DialogBean bean = new DialogBean(section.childList.size(), section.getIds(), text);
                        section.childList.add(bean);
                    }else if("ctext".equals(tag)){
                        String text = eSub.text();

                        CenterTextBean cbean = new CenterTextBean(section.childList.size(), section.getIds(), text);
                        section.childList.add(cbean);
                    }else if("ptext".equals(tag)){
                        String text = eSub.text();

                        DialogBean bean = new DialogBean(section.childList.size(), section.getIds(), text);
                        bean.isPtxt = true;
                        section.childList.add(bean);
                    }else if("examtitle".equals(tag)){
                        String text = eSub.attr("name");

                        ExamTitle bean = new ExamTitle(section.childList.size(), section.getIds(), text);
                        section.childList.add(bean);
                    }else if("showanswer".equals(tag)){
                        ShowAnswer bean = new ShowAnswer(section.childList.size(), section.getIds());
                        section.childList.add(bean);
                    }else if("img".equals(tag)){
                        String src = eSub.attr("src");

                        Image img = new Image(section.childList.size(), section.getIds());
                        img.path = src;
                        img.name = eSub.attr("name");
                        section.childList.add(img);
                    }else if("duyin".equals(tag)){
                        Duyin duyin = new Duyin(section.childList.size(), section.getIds());
                        parseDuyin(eSub, duyin);
                        section.childList.add(duyin);
                        // section.type is overwritten by each interactive tag, so a section
                        // holding both <duyin> and <xuanze> ends with the type of whichever came
                        // last.
                        section.type = 1001;
                    }else if("tuozhuai".equals(tag)){
                        Tuozhuai tuozhuai = new Tuozhuai(section.childList.size(), section.getIds());
                        parseTuozhuai(eSub, tuozhuai);
                        section.childList.add(tuozhuai);
                        section.type = 1002;
                    }else if("eye".equals(tag)){
                        EyeTest eye = new EyeTest(section.childList.size(), section.getIds());
                        parseEye(eSub, eye);
                        section.childList.add(eye);
                        section.type = 1009;
                    }else if("line".equals(tag)){
                        LineItem lineItem = new LineItem(section.childList.size(), section.getIds());
                        parseLine(eSub, lineItem);
                        section.childList.add(lineItem);
                        section.type = 1008;
                    }else if("xuanze".equals(tag)){
                        Xuanze xuanze = new Xuanze(section.childList.size(), section.getIds());
                        if(eSub.hasAttr("coll")){
                            // A non-numeric coll attribute throws NumberFormatException. That
                            // exception is not an IOException, so the catch below does not handle
                            // it and it leaves this method.
                            int coll = Integer.parseInt(eSub.attr("coll"));
                            xuanze.mColl = coll;
                        }
                        parseXuanze(eSub, xuanze);
                        section.childList.add(xuanze);
                        section.type = 1003;
                    }else if("dianxuan".equals(tag)) {
                        Xuanze xuanze = new Xuanze(section.childList.size(), section.getIds());
                        if (eSub.hasAttr("coll")) {
                            int coll = Integer.parseInt(eSub.attr("coll"));
                            xuanze.mColl = coll;
                        }
                        parseXuanze(eSub, xuanze);
                        section.childList.add(xuanze);
                        section.type = 1004;
                    }else if("actionine".equals(tag)){
                        QuizActionine quizItem = new QuizActionine(section.childList.size(), section.getIds());
                        parseActionine(eSub, quizItem);
                        section.childList.add(quizItem);
                        section.type = 1007;
                    }else if("childsection".equals(tag)){
                        // <childsection> entries are counted only within section.childSection,
                        // while <d>, <f> and <bym> share one count through clipOrder.
                        Section childSection = new Section(section.childSection.size(), section.getIds());
                        if(eSub.hasAttr("name"))
                           childSection.name = eSub.attr("name");
                        if(eSub.hasAttr("video"))
                            childSection.video = AppContext.activePart.code + "/" + chapter.code + "/" + eSub.attr("video");
                        section.childSection.add(childSection);
                        section.type = 1005;
                    }else if("d".equals(tag)){
                        // clipOrder is read before the add, so the new clip's order equals the
                        // number of clips already in the three lists.
                        Section childSection = new Section(clipOrder(section), section.getIds());
                        if(eSub.hasAttr("name"))
                            childSection.name = eSub.attr("name");
                        if(eSub.hasAttr("video"))
                            childSection.video = AppContext.activePart.code + "/" + chapter.code + "/" + eSub.attr("video");
                        section.dSection.add(childSection);
                        section.type = 1006;
                    }else if("f".equals(tag)){
                        Section childSection = new Section(clipOrder(section), section.getIds());
                        if(eSub.hasAttr("name"))
                            childSection.name = eSub.attr("name");
                        if(eSub.hasAttr("video"))
                            childSection.video = AppContext.activePart.code + "/" + chapter.code + "/" + eSub.attr("video");
                        section.fSection.add(childSection);
                        section.type = 1006;
                    }else if("bym".equals(tag)){
                        Section childSection = new Section(clipOrder(section), section.getIds());
                        if(eSub.hasAttr("name"))
                            childSection.name = eSub.attr("name");
                        if(eSub.hasAttr("video"))
                            childSection.video = AppContext.activePart.code + "/" + chapter.code + "/" + eSub.attr("video");
                        section.bSection.add(childSection);
                        section.type = 1006;
                    }
                }
                // The section is appended only after all of its children are parsed, so its
                // children were built with its final order.
                chapter.childList.add(section);
            }
        } catch (IOException e) {
            Log.d("mas", "parse chapter error");
        }
    }

    /**
     * Same parsing as the overload above, with the asset path built as part code, "/", chapter
     * code and ".xml". For example, part "p1" and chapter "c3" read "p1/c3.xml".
     */
    public static void setChapterSectionList(Context context, Chapter chapter){
        // As in the other overload, a chapter that already holds sections is not parsed again.
        if(chapter.childList.size() > 0)
            return;
        String filePath = AppContext.activePart.code + "/" + chapter.code + ".xml";
        try {
            Document doc = Jsoup.parse(context.getAssets().open(filePath), "utf-8", "");
            Elements eSections = doc.getElementsByTag("section");
            for (Element eSection : eSections) {
                // The order is this section's index in chapter.childList once it is appended
                // below.
                Section section = new Section(chapter.childList.size(), chapter.getIds());
                String name = eSection.attr("name");
                section.name = name;

                Elements eSubs = eSection.children();
                for (Element eSub : eSubs) {
                    String tag = eSub.tagName();
                    if("subsection".equals(tag)){
                        String text = eSub.text();

                        SubSection subSection = new SubSection(section.childList.size(), section.getIds(), text);
                        section.childList.add(subSection);
                    }else if("audio".equals(tag.toLowerCase())){
                        String audio = eSub.text();
                        section.audio = AppContext.activePart.code + "/" + chapter.code + "/" + audio;
                    }else if("video".equals(tag.toLowerCase())){
                        String video = eSub.text();
                        section.video = AppContext.activePart.code + "/" + chapter.code + "/" + video;
                    }else if("infor".equals(tag.toLowerCase())){
                        section.infor = eSub.text();
                    }else if("sectionvideo".equals(tag.toLowerCase())){
                        String video = eSub.text();
                        SectionVideo sectionVideo = new SectionVideo(section.childList.size(), section.getIds(), video);
                        section.childList.add(sectionVideo);
                    }else if("text".equals(tag)){
                        String text = eSub.text();

                        DialogBean bean = new DialogBean(section.childList.size(), section.getIds(), text);
                        section.childList.add(bean);
                    }else if("ctext".equals(tag)){
                        String text = eSub.text();

                        CenterTextBean cbean = new CenterTextBean(section.childList.size(), section.getIds(), text);
                        section.childList.add(cbean);
                    }else if("ptext".equals(tag)){
                        String text = eSub.text();

                        DialogBean bean = new DialogBean(section.childList.size(), section.getIds(), text);
                        bean.isPtxt = true;
                        section.childList.add(bean);
                    }else if("examtitle".equals(tag)){
                        String text = eSub.attr("name");

                        ExamTitle bean = new ExamTitle(section.childList.size(), section.getIds(), text);
                        section.childList.add(bean);
                    }else if("showanswer".equals(tag)){
                        ShowAnswer bean = new ShowAnswer(section.childList.size(), section.getIds());
                        section.childList.add(bean);
                    }else if("img".equals(tag)){
                        String src = eSub.attr("src");

                        Image img = new Image(section.childList.size(), section.getIds());
                        img.path = src;
                        img.name = eSub.attr("name");
                        section.childList.add(img);
                    }else if("duyin".equals(tag)){
                        Duyin duyin = new Duyin(section.childList.size(), section.getIds());
                        parseDuyin(eSub, duyin);
                        section.childList.add(duyin);
                        section.type = 1001;
                    }else if("tuozhuai".equals(tag)){
                        Tuozhuai tuozhuai = new Tuozhuai(section.childList.size(), section.getIds());
                        parseTuozhuai(eSub, tuozhuai);
                        section.childList.add(tuozhuai);
                        section.type = 1002;
                    }else if("eye".equals(tag)){
                        EyeTest eye = new EyeTest(section.childList.size(), section.getIds());
                        parseEye(eSub, eye);
                        section.childList.add(eye);
                        section.type = 1009;
                    }else if("line".equals(tag)){
                        LineItem lineItem = new LineItem(section.childList.size(), section.getIds());
                        parseLine(eSub, lineItem);
                        section.childList.add(lineItem);
                        section.type = 1008;
                    }else if("xuanze".equals(tag)){
                        Xuanze xuanze = new Xuanze(section.childList.size(), section.getIds());
                        if(eSub.hasAttr("coll")){
                            int coll = Integer.parseInt(eSub.attr("coll"));
                            xuanze.mColl = coll;
                        }
                        parseXuanze(eSub, xuanze);
                        section.childList.add(xuanze);
                        section.type = 1003;
                    }else if("dianxuan".equals(tag)) {
                        Xuanze xuanze = new Xuanze(section.childList.size(), section.getIds());
                        if (eSub.hasAttr("coll")) {
                            int coll = Integer.parseInt(eSub.attr("coll"));
                            xuanze.mColl = coll;
                        }
                        parseXuanze(eSub, xuanze);
                        section.childList.add(xuanze);
                        section.type = 1004;
                    }else if("actionine".equals(tag)){
                        QuizActionine quizItem = new QuizActionine(section.childList.size(), section.getIds());
                        parseActionine(eSub, quizItem);
                        section.childList.add(quizItem);
                        section.type = 1007;
                    }else if("childsection".equals(tag)){
                        Section childSection = new Section(section.childSection.size(), section.getIds());
                        if(eSub.hasAttr("name"))
                            childSection.name = eSub.attr("name");
                        if(eSub.hasAttr("video"))
                            childSection.video = AppContext.activePart.code + "/" + chapter.code + "/" + eSub.attr("video");
                        section.childSection.add(childSection);
                        section.type = 1005;
                    }else if("d".equals(tag)){
                        // The shared clip count keeps the orders of <d>, <f> and <bym> clips
                        // distinct within one section.
                        Section childSection = new Section(clipOrder(section), section.getIds());
                        if(eSub.hasAttr("name"))
                            childSection.name = eSub.attr("name");
                        if(eSub.hasAttr("video"))
                            childSection.video = AppContext.activePart.code + "/" + chapter.code + "/" + eSub.attr("video");
                        section.dSection.add(childSection);
                        section.type = 1006;
                    }else if("f".equals(tag)){
                        Section childSection = new Section(clipOrder(section), section.getIds());
                        if(eSub.hasAttr("name"))
                            childSection.name = eSub.attr("name");
                        if(eSub.hasAttr("video"))
                            childSection.video = AppContext.activePart.code + "/" + chapter.code + "/" + eSub.attr("video");
                        section.fSection.add(childSection);
                        section.type = 1006;
                    }else if("bym".equals(tag)){
                        Section childSection = new Section(clipOrder(section), section.getIds());
                        if(eSub.hasAttr("name"))
                            childSection.name = eSub.attr("name");
                        if(eSub.hasAttr("video"))
                            childSection.video = AppContext.activePart.code + "/" + chapter.code + "/" + eSub.attr("video");
                        section.bSection.add(childSection);
                        section.type = 1006;
                    }
                }
                chapter.childList.add(section);
            }
        } catch (IOException e) {
            Log.d("mas", "parse chapter error");
        }
    }

    /**
     * Copies each recognised field tag of an activity element into the QuizActionine. Tags it does
     * not know are ignored, and a numeric field whose text is not a number throws
     * NumberFormatException.
     */
    private static void parseActionine(Element huodongE, QuizActionine huodong) {
        Elements eSubs = huodongE.children();
        for(Element eSub : eSubs){
            String tag = eSub.tagName();
            if("categoryname".equals(tag.toLowerCase())){
                String text = eSub.text();
                huodong.name = text;
            }else if("questioncontent".equals(tag.toLowerCase())){
                String text = eSub.text();
                huodong.txt = text;
            }else if("orderid".equals(tag.toLowerCase())){
                huodong.orderid = Integer.parseInt(eSub.text());
            }else if("qstid".equals(tag.toLowerCase())){
                huodong.qstId = Integer.parseInt(eSub.text());
            }else if("tqid".equals(tag.toLowerCase())){
                huodong.tqId = Integer.parseInt(eSub.text());
            }else if("qtype".equals(tag.toLowerCase())){
                huodong.qtype = Integer.parseInt(eSub.text());
            }else if("time".equals(tag.toLowerCase())){
                huodong.time = Integer.parseInt(eSub.text());
            }else if("score".equals(tag.toLowerCase())){
                huodong.score = eSub.text();
            }else if("difficultid".equals(tag.toLowerCase())){
                huodong.difficultId = Integer.parseInt(eSub.text());
            }else if("difficultname".equals(tag.toLowerCase())){
                huodong.difficultName = eSub.text();
            }else if("categoryid".equals(tag.toLowerCase())){
                huodong.categoryId = Integer.parseInt(eSub.text());
            }else if("categoryname".equals(tag.toLowerCase())){
                huodong.categoryName = eSub.text();
            }else if("parentid".equals(tag.toLowerCase())){
                huodong.parentid = Integer.parseInt(eSub.text());
            }else if("has_sub".equals(tag.toLowerCase())){
                huodong.has_sub = Integer.parseInt(eSub.text());
            }else if("analysis".equals(tag)){
                String text = eSub.text();
                huodong.analysis = text;
            }else if("answer".equals(tag)){
                huodong.answer = eSub.text();
            }else if("url".equals(tag)){
                huodong.url = eSub.text();
            }
        }
    }

    /**
     * Copies the name, txt and ans child tags of an <eye> element into the EyeTest. Other tags are
     * ignored, and a tag that appears twice keeps its last text.
     */
    private static void parseEye(Element eyeE, EyeTest eye) {
        Elements eSubs = eyeE.children();
        for(Element eSub : eSubs){
            String tag = eSub.tagName();
            if("name".equals(tag)){
                String text = eSub.text();
                eye.name = text;
            }else if("txt".equals(tag)){
                String text = eSub.text();
                eye.txt = text;
            }else if("ans".equals(tag)){
                String text = eSub.text();
                eye.ans = text;
            }
        }
    }

    /**
     * Fills a LineItem from <name>, <lab> and <item> children. Each <lab> adds one label and one
     * Answer at the same index, so labList and anwsList stay the same length.
     */
    private static void parseLine(Element lineE, LineItem lineItem) {
        Elements eSubs = lineE.children();
        for(Element eSub : eSubs){
            String tag = eSub.tagName();
            if("name".equals(tag)){
                String text = eSub.text();
                lineItem.name = text;
            }else if("lab".equals(tag)){
                String text = eSub.text();
                lineItem.labList.add(text);
                String ans = eSub.attr("ans");
                // Jsoup's attr returns an empty string for a missing attribute. The check below
                // therefore turns a missing inOrder into 0, e.g. <lab ans="B">x</lab> gives
                // Answer("B", 0).
                String inOrder = eSub.attr("inOrder");
                if(inOrder == null || inOrder.isEmpty())
                    inOrder = "0";
                lineItem.anwsList.add(new LineItem.Answer(ans, Integer.parseInt(inOrder)));
            }else if("item".equals(tag)){
                TuozhuaiITem item = new TuozhuaiITem();
                item.name = eSub.text();
                // The item's expected answer comes from its ans attribute; a missing attribute
                // gives an empty string.
                item.expect = eSub.attr("ans");
                lineItem.itemList.add(item);
            }
        }
    }

    /**
     * Fills a Tuozhuai from its coll attribute and its <name>, <lab> and <item> children. Labels
     * and answers are added in pairs, as in parseLine.
     */
    private static void parseTuozhuai(Element tuozhuaiE, Tuozhuai tuozhuai) {
        // When coll is absent, tuozhuai.coll keeps the value it had before this call.
        if(tuozhuaiE.hasAttr("coll"))
            tuozhuai.coll = Integer.parseInt(tuozhuaiE.attr("coll"));
        Elements eSubs = tuozhuaiE.children();
        for(Element eSub : eSubs){
            String tag = eSub.tagName();
            if("name".equals(tag)){
                String text = eSub.text();
                tuozhuai.name = text;
            }else if("lab".equals(tag)){
                String text = eSub.text();
                tuozhuai.labList.add(text);
                String ans = eSub.attr("ans");
                String inOrder = eSub.attr("inOrder");
                if(inOrder == null || inOrder.isEmpty())
                    inOrder = "0";
                tuozhuai.anwsList.add(new Tuozhuai.Answer(ans, Integer.parseInt(inOrder)));
            }else if("item".equals(tag)){
                TuozhuaiITem item = new TuozhuaiITem();
                // The index is set only when the attribute exists, otherwise the item keeps its
                // default index.
                if(eSub.hasAttr("index"))
                    item.index = Integer.parseInt(eSub.attr("index"));
                item.name = eSub.text();
                tuozhuai.itemList.add(item);
            }
        }
    }

    /**
     * Copies question fields and options into a Xuanze and marks each option as right or wrong
     * from the answer text. The answer step only marks options already in itemList, so <options>
     * has to come before <answer> in the XML; options added later keep their default result.
     */
    private static void parseXuanze(Element xuanzeE, Xuanze xuanze) {
        Elements eSubs = xuanzeE.children();
        for(Element eSub : eSubs){
            // Children with blank text are skipped before the tag is checked, so an empty <score>
            // or <answer> leaves the field as it was. An <options> element whose options have no
            // text is skipped too.
            if(StringUtil.isBlank(eSub.text()))
                continue;
            String tag = eSub.tagName();
            if("questioncontent".equals(tag.toLowerCase())){
                String text = eSub.text();
                xuanze.name = text;
            }else if("options".equals(tag.toLowerCase())){
                // Judge questions skip the XML options (their fixed options are added later);
                // the tags after <options> are still read.
                if(xuanze.type == questionType_judge){
                    continue;
                }
                // Each child of <options> becomes one XuanzeItem in document order. Its
                // optionIndex attribute is the letter or key that the answer text is later
                // searched for.
                Elements itemEL = eSub.children();
                for(Element itemSub : itemEL){
                    XuanzeItem item = new XuanzeItem();
                    if(itemSub.hasAttr("optionIndex"))
                        item.index = itemSub.attr("optionIndex");
                    String itemName = itemSub.text();
                    // The literal XHTML opening-tag text is removed from the option text; any
                    // other markup stays in place.
                    itemName = itemName.replace("<XHTML xmlns:mml=\"http://www.w3.org/1998/Math/MathML\" align=\"center\">", "");
                    item.name = itemName;
                    xuanze.itemList.add(item);
                }
            }else if("score".equals(tag.toLowerCase())){
                String content = eSub.text();
                xuanze.score = content;
            }else if("qstId".equals(tag.toLowerCase())){
                String content = eSub.text();
                xuanze.mIds = content;
            }else if("video".equals(tag.toLowerCase())){
                xuanze.videoPath = eSub.text();
            }else if("orderid".equals(tag.toLowerCase())){
                // Numeric fields go through Integer.parseInt, so text that is not a number throws
                // NumberFormatException to the caller.
                xuanze.orderid = Integer.parseInt(eSub.text());
            }else if("qstid".equals(tag.toLowerCase())){
                xuanze.qstId = eSub.text();
            }else if("tqid".equals(tag.toLowerCase())){
                xuanze.tqId = Integer.parseInt(eSub.text());
            }else if("typeid".equals(tag.toLowerCase())){
                xuanze.qtype = Integer.parseInt(eSub.text());
            }else if("time".equals(tag.toLowerCase())){
                xuanze.time = Integer.parseInt(eSub.text());
            }else if("difficultid".equals(tag.toLowerCase())){
                xuanze.difficultId = Integer.parseInt(eSub.text());
            }else if("difficultname".equals(tag.toLowerCase())){
                xuanze.difficultName = eSub.text();
            }else if("categoryid".equals(tag.toLowerCase())){
                xuanze.categoryId = Integer.parseInt(eSub.text());
            }else if("categoryname".equals(tag.toLowerCase())){
                xuanze.categoryName = eSub.text();
            }else if("parentid".equals(tag.toLowerCase())){
                xuanze.parentid = Integer.parseInt(eSub.text());
            }else if("has_sub".equals(tag.toLowerCase())){
                xuanze.has_sub = Integer.parseInt(eSub.text());
            }else if("analysis".equals(tag)){
                String text = eSub.text();
                xuanze.analysis = text;
            }else if("answer".equals(tag)){
                String txt = eSub.text();
                txt = txt.replace("<XHTML xmlns:mml=\"http://www.w3.org/1998/Math/MathML\" align=\"center\">", "");
                xuanze.answer = txt;
                // Worked example: answer "AC" with options A, B and C gives results 1, 0 and 1.
                // The check is a substring test, so an option index that is a substring of another
                // option's index would also match.
                for(XuanzeItem item : xuanze.itemList)
                    item.result = txt.contains(item.index) ? 1 : 0;
            }
        }
    }

    /**
     * Copies <name>, <txt> and every <lab> of a <duyin> element into the Duyin; the labels are
     * kept in document order.
     */
    private static void parseDuyin(Element duyinE, Duyin duyin) {
        Elements eSubs = duyinE.children();
        for(Element eSub : eSubs){
            String tag = eSub.tagName();
             if("name".equals(tag)){
                String text = eSub.text();
                duyin.name = text;
            }else if("lab".equals(tag)){
                 String text = eSub.text();
                 duyin.labList.add(text);
            }else if("txt".equals(tag)){
                String text = eSub.text();
                duyin.txt = text;
            }
        }
    }

    /**
     * Finds a section from an id string split on "-": part 1 is the chapter index and part 2 the
     * section index. For example, "0-2-5" gives section 5 of chapter 2. Fewer than three parts
     * return null.
     */
    public static Section getSectionByIds(String ids){
        Section section = null;
        String[] parts = ids.split("-");
        if(parts.length < 3)
            return section;
        // Non-numeric parts throw NumberFormatException, and an index past the end of either list
        // throws IndexOutOfBoundsException.
        int chapterOrder = Integer.parseInt(parts[1]);
        int sectionOrder = Integer.parseInt(parts[2]);
        // The chapter is taken from AppContext.activeChapterList, so it must have been loaded with
        // setChapterSectionList; otherwise its childList is empty and the get below fails.
        Chapter chapter = AppContext.activeChapterList.get(chapterOrder);
        section = chapter.childList.get(sectionOrder);
        return section;
    }

    /**
     * Reads the section at index order in AppContext.curChapter; that index equals the order given
     * to the section when it was parsed.
     */
    public static Section getSectionByOrder(int order){
        Chapter chapter = AppContext.curChapter;
        Section section = chapter.childList.get(order);
        return section;
    }

    /**
     * Builds a single Section from the about.xml asset with fixed order 0 and ids "12".
     */
    public static Section parseAbout(Context context){
        Section section = new Section(0, "12");
        try {
            Document doc = Jsoup.parse(context.getAssets().open("about.xml"), "utf-8", "");
            Elements eSections = doc.getElementsByTag("section");
            // Every <section> in the file writes into the same Section object: the name of the
            // last one stays and all the children are appended one after another.
            for (Element eSection : eSections) {
                String name = eSection.attr("name");
                section.name = name;

                Elements eSubs = eSection.children();
                for (Element eSub : eSubs) {
                    String tag = eSub.tagName();
                    if ("text".equals(tag)) {
                        String text = eSub.text();
                        // Eight &nbsp; entities are put before each paragraph, so they appear only
                        // where the text is shown as HTML.
                        text = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + text;

                        TextBean bean = new TextBean(section.childList.size(), section.getIds(), text);
                        // Only <text> and <img> children are read; any other tag in about.xml is
                        // ignored.
                        section.childList.add(bean);
                    } else if ("img".equals(tag)) {
                        String src = eSub.attr("src");

                        AboutImage img = new AboutImage(section.childList.size(), section.getIds());
                        img.path = src;
                        section.childList.add(img);
                    }
                }
            }
        }catch (IOException e) {
            // On a read failure the section is still returned, holding whatever was parsed before
            // the error, possibly nothing.
            Log.d("mas", "parse chapter error");
        }
        return section;
    }

    /**
     * Returns a JSON string with "mac" and "device_id" keys, or null if any step throws, for
     * example a missing permission or a null system service.
     */
    public static String getDeviceInfo(Context context) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);

            // getDeviceId may return null or an empty string, and the fallbacks below cover that
            // case.
            String device_id = tm.getDeviceId();

            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            // The MAC is put into the JSON unchanged, even when it is the fixed value that is not
            // used as the id.
            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);

            // The fallback order is telephony id, then MAC address, then ANDROID_ID. Each step
            // runs only when the one before gave null or "". The fixed MAC that Android 6 and
            // later report to apps (02:00:00:00:00:00) is no id and is passed over.
            if (TextUtils.isEmpty(device_id) && !"02:00:00:00:00:00".equals(mac)) {
                // A null MAC also passes the check and sets device_id to null, so the ANDROID_ID
                // step below still runs.
                device_id = mac;
            }

            if (TextUtils.isEmpty(device_id)) {
                device_id = android.provider.Settings.Secure.getString(context.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
            }

            json.put("device_id", device_id);

            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when an exception was caught above; callers have to handle null.
        return null;
    }

}
