/*
 * Base list adapter that sizes its content from the device screen and can find the on-screen row
 * for an item id. The constructor captures the pixel width and height and fills iconWidth and
 * scale from them; adapterWidth scales other sizes with the same breakpoints, keyed on the shorter
 * screen side. Subclasses still supply the BaseAdapter data methods, which getView(long) relies on
 * through getItemId.
 */
package com.games.gp.sdks.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * Reads the screen size once, in the constructor, and derives the icon width and scale from it.
 * getView(long) finds rows only after setListView has supplied both the list and its scroll
 * listener.
 */
public abstract class AbsBaseAdapter extends BaseAdapter
{

    protected Context mContext = null;

    protected LoadMoreScrollListener scrollListener = null;

    protected AbsListView listView = null;

    protected SDKDrawableUtil util = null;

    /**
     * Pixel sizes from Sysgetter; -1 only until the constructor assigns them.
     */
    protected int width = -1,height = -1;

    protected int iconWidth = 72;

    protected float scale;


    public AbsBaseAdapter(Context context)
    {
        mContext = context;
        util = SDKDrawableUtil.getInstance(mContext);
        DisplayMetrics metrics = Sysgetter.getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        // Must follow the width and height assignments above, or both calculations would see -1.
        // These are overridable calls made from the constructor, so a subclass override runs
        // before the subclass's own fields are initialised.
        iconWidth = getIconWidth();
        scale = getScale();
    }



    protected int adapterWidth(int num)
    {
        // The shorter side picks the factor, and a square screen takes the else branch. Integer
        // arithmetic truncates: num 50 stays 50 on 1080x1920, becomes 30 on 720x1280 and 20 on
        // 480x800.
        if(width<height)
        {
            if(width>=1000)
            {
                return num;
            }
            else
            {
                if(width>=720 && width <1000)
                {
                    return num*6/10;
                }
                else
                {
                    return num*4/10;
                }
            }
        }
        else
        {
            if(height>=1000)
            {
                return num;
            }
            else
            {
                if(height>=720 && height <1000)
                {
                    return num*6/10;
                }
                else
                {
                    return num*4/10;
                }
            }
        }
    }

    protected int getIconWidth()
    {
        int dpNum = 72;
        // Keyed on width alone, whatever the orientation: width 320 gives 60, 480 gives 84 and
        // 1080 gives 108. The initial 72 is always replaced by one of the branches.
        if (width <= 320)
        {
            dpNum = 60;
        } else if (width <= 480)
        {
            dpNum = 84;
        } else
        {
            dpNum = 108;
        }
        return dpNum;
    }

    protected float getScale()
    {

        // Same breakpoints as adapterWidth, but landscape gets smaller factors: 1080x1920 gives 1,
        // 1920x1080 gives 0.8, 720x1280 gives 0.6 and 1280x720 gives 0.5. It also writes the scale
        // field as it goes.
        if(width<height)
        {
            if(width>=1000)
                scale = 1f;
            else
            {
                if(width>=720 && width<1000)
                    scale = 0.6f;
                else
                    scale = 0.4f;
            }
        }
        else
        {
            if(height>=1000)
                scale = 0.8f;
            else
            {
                if(height>=720 && height<1000)
                    scale = 0.5f;
                else
                    scale = 0.3f;
            }
        }
        return scale;
    }


    protected View getView(long id)
    {
        if(scrollListener == null ) return null;
        if(listView == null) return null;
        // The listener's hide count is taken as the adapter position of the first visible child,
        // so child i is matched against getItemId(pos + i).
        int pos = scrollListener.getHideCount();
        try
        {
            for(int i = 0;listView!=null&&i<listView.getChildCount();i++)
            {
                View view = listView.getChildAt(i);
                // The item id is narrowed to int before it is compared with the long id.
                int num = (int)getItemId(pos+i);
                if( num == id)
                {
                    return view;
                }
            }

        }catch (Exception e)
        {
            Logger.printStackTrace(e);
        }
        // Reached when no visible row matches or an exception was logged.
        return null;
    }
    public void setListener(LoadMoreScrollListener scrollListener)
    {
        this.scrollListener = scrollListener;
    }

    public void setListView(AbsListView view)
    {
        this.listView  = view;
    }

    /**
     * getView(long) needs both; with either missing it returns null.
     */
    public void setListView(AbsListView listView, LoadMoreScrollListener scrollListener)
    {
        setListView(listView);
        setListener(scrollListener);
    }


}
