// Stand-in for the e-book reader screen (not served): a plain reader that renders no EPUB. It shows the book's name
// and path, reports how much of what it shows has been scrolled into view, and tells readerInterface when it
// resumes and pauses.
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

public class FBReader extends Activity {

    public interface ReaderInterface {
        void onPause(Activity activity);

        void onResume(Activity activity);
    }

    public static String bookPath;
    public static String bookName;
    public static String bookID;
    public static String coverPath;
    /** Share of the book, in percent, open to a reader on trial. */
    public static int probationRate;
    public static ReaderInterface readerInterface;

    private ScrollView scrollView;
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        textView.setText(bookName + "\n" + bookPath);
        scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (readerInterface != null) {
            readerInterface.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (readerInterface != null) {
            readerInterface.onPause(this);
        }
    }

    /** Percent of the shown text that has been in view (0 before layout). */
    public int getPageRate() {
        int total = textView.getHeight();
        if (total <= 0) {
            return 0;
        }
        int seen = scrollView.getScrollY() + scrollView.getHeight();
        return Math.min(100, seen * 100 / total);
    }
}
