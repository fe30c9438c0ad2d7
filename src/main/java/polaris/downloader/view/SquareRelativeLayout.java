/*
 * Relative layout that is always as tall as it is wide. It takes its width from the parent's spec
 * and measures its children with that width as an exact size for both dimensions.
 */
package polaris.downloader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {
    public SquareRelativeLayout(Context context) {
        super(context);
    }
    
    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);  
        int height = getDefaultSize(0, heightMeasureSpec);  
        // This first size uses default sizing with a minimum of 0 and only serves to obtain the
        // width; the super call then replaces both measured values.
        setMeasuredDimension(width, height);  
       
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);    
        // Passing the width spec as the height spec too makes a 400 px wide layout exactly 400 px
        // tall.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);  
    }
}
