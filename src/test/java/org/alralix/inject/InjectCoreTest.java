/*
 * Checks InjectCore against the alralix_loading layout. injectUI works on an activity: it sets the
 * layout from @InjectLayout, fills @InjectView fields and wires onClick handlers. injectObject
 * does the same for a plain object and returns the inflated view. Views are assigned by cast, so a
 * field of the wrong type throws.
 */
package org.alralix.inject;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrelio.watercardhelper.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class InjectCoreTest {

    @InjectLayout(layout = R.layout.alralix_loading)
    public static class LoadingActivity extends Activity {
        /**
         * onClick "this" routes the click to the onClick(View) method of the object that holds the
         * field.
         */
        @InjectView(id = R.id.alralix_loading_text, onClick = "this")
        private TextView text;
        @InjectView(id = R.id.alralix_loading_progress)
        private ProgressBar progress;
        View clicked;

        public void onClick(View v) {
            clicked = v;
        }
    }

    @InjectLayout(layout = R.layout.alralix_loading)
    public static class Holder {
        /**
         * onLongClick names a method that does not exist, which the test below expects to be
         * logged and ignored.
         */
        @InjectView(id = R.id.alralix_loading_text, onClick = "this", onLongClick = "missing")
        TextView text;
        @InjectObject
        ArrayList<String> list;
        View clicked;

        public void onClick(View v) {
            clicked = v;
        }
    }

    @InjectLayout(layout = R.layout.alralix_loading)
    public static class WrongType extends Activity {
        /**
         * The id names a TextView, so assigning it to a ProgressBar field throws
         * ClassCastException.
         */
        @InjectView(id = R.id.alralix_loading_text)
        private ProgressBar text;
    }

    @Test
    public void injectUISetsLayoutBindsViewsAndWiresClicks() {
        // Only create() runs; injectUI is then called by hand.
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).create().get();
        InjectCore.injectUI(activity);
        assertSame(activity.findViewById(R.id.alralix_loading_text), activity.text);
        assertSame(activity.findViewById(R.id.alralix_loading_progress), activity.progress);
        activity.text.performClick();
        assertSame(activity.text, activity.clicked);
    }

    @Test
    public void injectObjectInflatesBindsAndCreatesObjects() {
        Context context = RuntimeEnvironment.getApplication();
        Holder holder = new Holder();
        View view = InjectCore.injectObject(holder, context, false);
        assertSame(holder, view.getTag());
        assertSame(view.findViewById(R.id.alralix_loading_text), holder.text);
        assertNotNull(holder.list);
        holder.text.performClick();
        assertSame(holder.text, holder.clicked);
        // a handler that does not exist is only logged: the long click is not consumed
        assertFalse(holder.text.performLongClick());

        // with supportApi the view carries no tag and no object is created
        Holder support = new Holder();
        assertNull(InjectCore.injectObject(support, context, true).getTag());
        assertNull(support.list);
        // An object without @InjectLayout gives null.
        assertNull(InjectCore.injectObject(new Object(), context, false));
    }

    @Test(expected = ClassCastException.class)
    public void injectUIThrowsOnAFieldOfTheWrongType() {
        InjectCore.injectUI(Robolectric.buildActivity(WrongType.class).create().get());
    }
}
