/*
 * Extends the material bottom navigation bar with access to its item views. They are read by
 * reflection, first from the private menuView field of BottomNavigationView and then from the
 * private buttons field of that menu view's class. Both results are cached after lookup.
 * getItemView indexes into the cached array, and selectItem selects the menu item at a position by
 * its id. A static helper converts dp to pixels.
 */
package polaris.downloader.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.reflect.Field;

public class BottomNavigationViewEx extends BottomNavigationView {

    private BottomNavigationItemView[] itemViews;

    private BottomNavigationMenuView menuView;

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the cached array when present; otherwise it reads the fields again, so a null result
     * from a failed lookup is retried on the next call.
     */
    public BottomNavigationItemView[] getItemViews() {
        if (itemViews != null) {
            return itemViews;
        }

        if (menuView == null) {
            menuView = getPrivateField(BottomNavigationView.class, this, "menuView");
        }

        // Uses the runtime class of menuView, and getDeclaredField does not search superclasses,
        // so buttons must be declared on that exact class.
        return itemViews = getPrivateField(menuView.getClass(), menuView, "buttons");
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, which becomes 28 px.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Prints the stack trace and returns null when the field is missing or cannot be read; the
     * unchecked cast means a wrong type only fails where the result is used.
     */
    private <T> T getPrivateField(Class clazz, Object object, String fieldName) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return (T) field.get(object);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public BottomNavigationItemView getItemView(int index) {
        // An index outside the item count throws ArrayIndexOutOfBoundsException.
        return getItemViews()[index];
    }

    /**
     * position indexes the menu, not an item id; returns this so calls can be chained.
     */
    public BottomNavigationViewEx selectItem(int position) {
        setSelectedItemId(getMenu().getItem(position).getItemId());
        return this;
    }

    @Override
    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        super.setOnNavigationItemSelectedListener(listener);
    }
}
