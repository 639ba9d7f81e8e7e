/*
 * Loads a list of common questions from an XML resource on a background thread and passes the
 * result to a caller-supplied listener. The singleton's one task, readCommonQuestionList, walks
 * the parser's events. Each ItemData start tag begins a new entry, Title and SubTitle tags fill it
 * in, and the matching ItemData end tag appends it to the list. Parse failures go to onError, and
 * onComplete is then called with the list built so far.
 */
package com.cyvenor.gamesdk.util;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.entity.CommonQuestionInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlReader {
    private static XmlReader instance;

    private XmlReader() {
    }

    /**
     * The outer check skips the lock once the instance exists, and the inner check stops two
     * threads that both passed the outer check from each creating one.
     */
    public static XmlReader getInstance() {
        if (null == instance) {
            synchronized (XmlReader.class) {
                if (null == instance) instance = new XmlReader();
            }
        }
        return instance;
    }

    public void readCommonQuestionList(final Context context, final ReaderListener<List<CommonQuestionInfo>> listener) {
        // Parsing runs on a new thread, so both listener callbacks arrive on that thread rather
        // than on the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null unless a START_DOCUMENT event is seen, since that is where the list
                // is created.
                List<CommonQuestionInfo> questions = null;
                XmlResourceParser parser = context.getResources().getXml(ResourceIds.getXmlId("imgo_game_sdk_common_question_cfg"));
                try {
                    int eventType = parser.getEventType();
                    CommonQuestionInfo question = null;
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_DOCUMENT:
                                questions = new ArrayList<>();
                                break;
                            case XmlPullParser.START_TAG:
                                if (ITEM_DATA.equals(parser.getName())) {
                                    question = new CommonQuestionInfo();
                                    // Every new entry starts with its subtitle hidden.
                                    question.setHideSub(true);
                                }
                                if (TITLE.equals(parser.getName())) {
                                    // nextText returns the element's text and leaves the parser on
                                    // its end tag, so the next() at the bottom of the loop moves
                                    // past that tag.
                                    question.setTitle(parser.nextText());
                                }
                                if (SUB_TITLE.equals(parser.getName())) {
                                    question.setSubTitle(parser.nextText());
                                }
                                break;
                            case XmlPullParser.END_TAG:
                                if (ITEM_DATA.equals(parser.getName())) {
                                    questions.add(question);
                                }
                                break;
                            default:
                                break;
                        }
                        eventType = parser.next();
                    }
                } catch (XmlPullParserException e) {
                    if (null != listener) listener.onError(e);
                    e.printStackTrace();
                } catch (IOException e) {
                    if (null != listener) listener.onError(e);
                    e.printStackTrace();
                } finally {
                    // Closes the parser whether parsing finished or threw.
                    parser.close();
                }
                // Also reached after either catch, so onComplete follows onError with the entries
                // added before the failure, or null if the list was never created.
                if (null != listener) listener.onComplete(questions);
            }
        }).start();
    }

    public static final String ITEM_DATA = "ItemData";
    public static final String TITLE = "Title";
    public static final String SUB_TITLE = "SubTitle";

    /**
     * onError receives the parser or I/O exception, and onComplete receives the parsed result.
     */
    public interface ReaderListener<T> {
        void onComplete(T t);

        void onError(Throwable e);
    }
}
