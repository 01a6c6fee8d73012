package standin;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's activity shadow answers getParent() with a value only tests set. For the tabs'
 * activities (FragmentActivity) this one gives the parent that Android itself records, so they see
 * DialtactsActivity as their parent.
 */
@Implements(FragmentActivity.class)
public class ShadowTabChildActivity extends ShadowActivity {

    @Implementation
    @Override
    protected Activity getParent() {
        return ReflectionHelpers.getField(realActivity, "mParent");
    }
}
