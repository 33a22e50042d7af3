/*
 * Builds a focusable tile whose children are created once, in the constructor, from a view type.
 * Type 2 gets an icon, a title, a corner download mark, a full-size overlay, a centred action
 * button and a CircleProgressBar. Type 4 gets an icon, a corner number badge, a title, an overlay
 * and a button. Type 3 with an AppInfo becomes a grid cell whose title carries the app icon, plus
 * an overlay and a button. Because each layout creates a different subset of children, the public
 * methods null-check their target and do nothing when it is absent. Callers drive the download
 * display through showWaitState, showProgressState, setDownLoadingPro, showDownloadComplete and
 * resetDownloadState.
 */
package com.garteza.shuidiui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garteza.shuidiui.R;
import com.garteza.shuidiui.StyleableAttrs;
import com.garteza.shuidiui.launcher.AppInfo;
import com.garteza.shuidiui.utils.DimensionUtils;
import com.garteza.shuidiui.utils.Logger;

public class LiteView
  extends RelativeLayout
{
  /**
   * Created only by the type 2 layout. It stays null for other types.
   */
  public ImageView markView;
  /**
   * Created only by the type 2 layout, so the progress methods do nothing on other tiles.
   */
  public CircleProgressBar progressBar;
  /**
   * Set from the view type in initViews: 0 for type 2, 1 for type 3, -1 for type 4. Any other type
   * leaves it at 0.
   */
  public int entryType;
  private ImageView picView;
  private TextView titleView;
    private TextView cornerNumView;
  private TextView waitView;
    private TextView actionButton;
  private int currentViewType = 2;
  /**
   * 0 means no border. Values 1 to 8 are grouped by the four isBorderTagSet predicates.
   */
  private int borderTag = 0;
    /**
     * Set when a type 3 tile's AppInfo has no icon drawable.
     */
    public boolean noIcon = false;
    // True on the built-in tile (AppInfo(0)), which switches the app page to the system apps.
    public boolean isSwitchView = false;
    private Context context;
  /**
   * Read only during initViews. Replacing it later does not rebuild the children.
   */
  private Object data;
    
    /**
     * Stores data before initViews runs, because the type 3 layout is built from it.
     */
    public LiteView(Context context,int itemViewType,Object data)
    {
            super(context);
            this.context = context;
            this.data = data;
            this.currentViewType = itemViewType;
            initViews();

    }

      /**
       * Inflation leaves data null, so a type 3 tile declared in XML only logs and gets no
       * children.
       */
      public LiteView(Context context,AttributeSet attrs)
      {
              super(context,attrs);
                  this.context = context;
          // Styled attribute index 0 gives the view type (default 2) and index 1 the border tag
          // (default 0). Unlike setBorderTag, the XML value is stored without a range check.
          TypedArray t = context.obtainStyledAttributes(attrs, StyleableAttrs.Styleable.liteview);
          this.currentViewType = t.getInt(0, 2);
          this.borderTag = t.getInt(1, 0);
          t.recycle();
          initViews();
      }

  /**
   * Uses the same 23dp as the icon's top margin and the title's bottom margin in the default
   * layout.
   */
  private int getWaitPadding()
  {
    return getDimensionPixels(R.dimen.for_hdpi_23dp);
  }

  private void setupDefaultLayout()
  {
    // The whole type 2 tile starts at 60% opacity.
    setAlpha(0.6F);
    this.picView = new ImageView(this.context);
    this.picView.setScaleType(ImageView.ScaleType.FIT_XY);
    RelativeLayout.LayoutParams picParams = new RelativeLayout.LayoutParams(getDimensionPixels(R.dimen.for_hdpi_80dp), getDimensionPixels(R.dimen.for_hdpi_80dp));
    picParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    picParams.topMargin = getDimensionPixels(R.dimen.for_hdpi_23dp);
    this.picView.setLayoutParams(picParams);
    addView(this.picView);
    this.titleView = new TextView(this.context);
    this.titleView.setTextColor(0xfffffff8);
    this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimensionPixels(R.dimen.for_hdpi_24sp));
    // The marquee scrolls only while the title is selected, which setFocusState controls.
    this.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    titleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    titleParams.bottomMargin = getDimensionPixels(R.dimen.for_hdpi_23dp);
    this.titleView.setLayoutParams(titleParams);
    addView(this.titleView);
    this.markView = new ImageView(this.context);
    this.markView.setImageResource(R.mipmap.app_download_flag);
    RelativeLayout.LayoutParams markParams = new RelativeLayout.LayoutParams(getDimensionPixels(R.dimen.for_hdpi_36dp), getDimensionPixels(R.dimen.for_hdpi_28dp));
    markParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    markParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    markParams.rightMargin = getDimensionPixels(R.dimen.for_hdpi_4dp);
    markParams.topMargin = getDimensionPixels(R.dimen.for_hdpi_7dp);
    this.markView.setLayoutParams(markParams);
    // The mark stays hidden until a caller shows it.
    this.markView.setVisibility(View.GONE);
    addView(this.markView);
    // Children are stacked in the order they are added. The overlay therefore covers the icon,
    // title and mark, while the button and the progress ring added after it draw on top.
    this.waitView = new TextView(this.context);
    this.waitView.setBackgroundResource(R.drawable.app_download_bg);
    this.waitView.setVisibility(View.GONE);
    // The overlay covers the whole tile.
    RelativeLayout.LayoutParams waitParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    this.waitView.setLayoutParams(waitParams);
    addView(this.waitView);
    this.actionButton = new TextView(this.context);
    this.actionButton.setTextColor(0xffffffff);
    this.actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimensionPixels(R.dimen.for_hdpi_24sp));
    this.actionButton.setText("替换");
    this.actionButton.setGravity(Gravity.CENTER);
    this.actionButton.setBackgroundResource(R.drawable.button_selected);
    this.actionButton.setVisibility(View.GONE);
    RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(getDimensionPixels(R.dimen.for_hdpi_151dp), getDimensionPixels(R.dimen.for_hdpi_44dp));
    buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    buttonParams.topMargin = getDimensionPixels(R.dimen.for_hdpi_98dp);
    this.actionButton.setLayoutParams(buttonParams);
    addView(this.actionButton);
    // The 64dp ring uses the icon's 23dp top margin and horizontal centring, so it sits over the
    // icon area.
    RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(getDimensionPixels(R.dimen.for_hdpi_64dp), getDimensionPixels(R.dimen.for_hdpi_64dp));
    progressParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    progressParams.topMargin = getDimensionPixels(R.dimen.for_hdpi_23dp);
    // Built with null attributes through the (Context, AttributeSet) constructor. It starts
    // hidden, and showProgressState reveals it.
    this.progressBar = new CircleProgressBar(this.context,null);
    this.progressBar.setLayoutParams(progressParams);
    this.progressBar.setVisibility(View.GONE);
    addView(this.progressBar);
  }

  /**
   * Adds no children, so on such a tile getTitle and getPicView return null and the setters do
   * nothing.
   */
  private void setupEntryView()
  {
    Logger.log( "setup AppPage EntryView");
  }

  /**
   * Builds no mark or progress ring, and leaves alpha unchanged. On this tile the download methods
   * only toggle the overlay.
   */
  private void setupCustomLayout()
  {
    this.picView = new ImageView(this.context);
    
    RelativeLayout.LayoutParams picParams = new RelativeLayout.LayoutParams(getDimensionPixels(R.dimen.for_hdpi_60dp), getDimensionPixels(R.dimen.for_hdpi_52dp));
    picParams.topMargin = getDimensionPixels(R.dimen.for_hdpi_25dp);
    picParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    this.picView.setLayoutParams(picParams);
    addView(this.picView);
    
    // The badge starts empty and hidden. setCornerNum and setCornerNumVisibility fill it in and
    // show it.
    this.cornerNumView = new TextView(this.context);

    this.cornerNumView.setGravity(Gravity.CENTER);
    this.cornerNumView.setText("");
    this.cornerNumView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimensionPixels(R.dimen.for_hdpi_12dp));
    this.cornerNumView.setTextColor(getResources().getColor(android.R.color.white));
    this.cornerNumView.setBackgroundResource(R.mipmap.toolbar_circle);
    this.cornerNumView.setVisibility(View.GONE);
    RelativeLayout.LayoutParams numViewLayoutParams = new RelativeLayout.LayoutParams(getDimensionPixels(R.dimen.for_hdpi_24dp),getDimensionPixels(R.dimen.for_hdpi_24dp));
    numViewLayoutParams.topMargin = getDimensionPixels(R.dimen.for_hdpi_21dp);
    numViewLayoutParams.rightMargin = getDimensionPixels(R.dimen.for_hdpi_47dp);
    numViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    numViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    this.cornerNumView.setLayoutParams(numViewLayoutParams);

    //add to view
    addView(this.cornerNumView);
    this.titleView = new TextView(this.context);
    this.titleView.setGravity(Gravity.CENTER);
    this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimensionPixels(R.dimen.for_hdpi_24sp));
    this.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    titleParams.bottomMargin = getDimensionPixels(R.dimen.for_hdpi_24dp);
    titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    titleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    this.titleView.setLayoutParams(titleParams);
    this.titleView.setTextColor(getResources().getColor(android.R.color.white));
    addView(this.titleView);
    this.waitView = new TextView(this.context);
    this.waitView.setBackgroundResource(R.drawable.app_download_bg);
    this.waitView.setVisibility(View.GONE);
    RelativeLayout.LayoutParams waitParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    this.waitView.setLayoutParams(waitParams);
    addView(this.waitView);
    this.actionButton = new TextView(this.context);
    this.actionButton.setBackgroundResource(R.drawable.button_selected);
    this.actionButton.setVisibility(View.GONE);
    this.actionButton.setTextColor(0xffffffff);
    this.actionButton.setText("自定义");
    this.actionButton.setGravity(Gravity.CENTER);
    this.actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimensionPixels(R.dimen.for_hdpi_21sp));
    RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(getDimensionPixels(R.dimen.for_hdpi_106dp), getDimensionPixels(R.dimen.for_hdpi_35dp));
    buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    buttonParams.topMargin = getDimensionPixels(R.dimen.for_hdpi_25dp);
    this.actionButton.setLayoutParams(buttonParams);
    addView(this.actionButton);
  }
  
  /**
   * Gives the tile its own GridLayout params, 285x172dp with 7dp side and 4dp top and bottom
   * margins, so it expects a GridLayout parent. It creates no picView; the app icon is drawn
   * inside the title instead.
   */
  private void setupAppPageEntryView(AppInfo appInfo) {
  	
        if (appInfo != null) {
         	int w = getDimensionPixels(R.dimen.for_hdpi_285dp);
		    int h = getDimensionPixels(R.dimen.for_hdpi_172dp);
		    LinearLayout.LayoutParams marginParams = new LinearLayout.LayoutParams(w, h);
		    int pl = getDimensionPixels(R.dimen.for_hdpi_7dp);
		    int pt = getDimensionPixels(R.dimen.for_hdpi_4dp);
		    int pr = getDimensionPixels(R.dimen.for_hdpi_7dp);
		    int pb = getDimensionPixels(R.dimen.for_hdpi_4dp);
		    marginParams.setMargins(pl, pt, pr, pb);
		
		    // GridLayout params are built from the LinearLayout params, which are margin params,
		    // so the margins set above carry over.
		    GridLayout.LayoutParams gridParams = new GridLayout.LayoutParams(marginParams);

		    this.setClipToPadding(false);
		    setLayoutParams(gridParams);
		    
		    this.titleView = new TextView(this.context);
		    w = ViewGroup.LayoutParams.MATCH_PARENT;
		    h = ViewGroup.LayoutParams.MATCH_PARENT;
		    // The title fills the whole tile, so its background is the tile's background.
		    RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(w, h);
		
		    this.titleView.setLayoutParams(titleLayoutParams);
			pt = pb = getDimensionPixels(R.dimen.for_hdpi_20dp);
		    pl = pr = 0;
		    this.titleView.setPadding(pl, pt, pr, pb);
		    this.titleView.setText(appInfo.title);
		    this.titleView.setTextColor(0xffffffff);
		    this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimensionPixels(R.dimen.for_hdpi_24sp));
		    this.titleView.setGravity(Gravity.CENTER_HORIZONTAL);
		    this.titleView.setSingleLine();
		    
		    Logger.log("firstInstallTime\t" + appInfo.firstInstallTime);
		    // A zero install time marks the switch tile, which alone gets the folder background.
		    if(0 == appInfo.firstInstallTime) {
		        isSwitchView = true;
		        this.titleView.setBackgroundResource(R.mipmap.system_folder_bg);
		    } else {
		        this.titleView.setBackgroundResource(R.drawable.app_normal_bg);
		    }
		    
		    Drawable d = appInfo.iconDrawable;
		    // setCompoundDrawables draws using the drawable's own bounds, so the bounds must be
		    // set first, here to 90x90dp.
		    if (d != null) {
		        d.setBounds(0, 0, getDimensionPixels(R.dimen.for_hdpi_90dp), getDimensionPixels(R.dimen.for_hdpi_90dp));
		        this.titleView.setCompoundDrawables(null, d, null, null);
		        this.titleView.setCompoundDrawablePadding(getDimensionPixels(R.dimen.for_hdpi_12dp));
		    } else {
		    	// Without an icon, the text drops to the bottom with 20dp top and 17dp bottom
		    	// padding.
		    	noIcon = true;
		    	
		        this.titleView.setPadding(0,getDimensionPixels(R.dimen.for_hdpi_20dp),0,getDimensionPixels(R.dimen.for_hdpi_17dp));
		        this.titleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		    }
		    
		    this.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		    this.addView(this.titleView);
		    
		    this.waitView = new TextView(this.context);
		    this.waitView.setBackgroundResource(R.drawable.app_download_bg);
		    this.waitView.setVisibility(View.GONE);
		    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		    this.waitView.setLayoutParams(rlp);
		    this.addView(this.waitView);
 
		    
		    // This layout's button label differs from the other layouts'. It starts hidden until
		    // showActionButton.
		    this.actionButton = new TextView(this.context);
		    this.actionButton.setBackgroundResource(R.drawable.button_selected);
		    this.actionButton.setVisibility(View.GONE);
		    this.actionButton.setTextColor(0xffffffff);
		    this.actionButton.setText("卸载");
		    this.actionButton.setGravity(Gravity.CENTER);
		    this.actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimensionPixels(R.dimen.for_hdpi_24sp));
		    rlp = new RelativeLayout.LayoutParams(getDimensionPixels(R.dimen.for_hdpi_151dp), getDimensionPixels(R.dimen.for_hdpi_44dp));
		    rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		    rlp.topMargin = getDimensionPixels(R.dimen.for_hdpi_25dp);
		    this.actionButton.setLayoutParams(rlp);
		    this.addView(this.actionButton);

		    Logger.log("add " + appInfo.title + "complete");
        }
    }


  public int getDimensionPixels(int id)
  {
    return DimensionUtils.getDimenPixels(this.context, id);
  }

  /**
   * Runs once, from each constructor. The setup methods add children without removing any already
   * present.
   */
  public void initViews()
  {
    setFocusable(true);
    setFocusableInTouchMode(true);
    setClickable(true);
    setOnFocusChangeListener(new ViewFocusListener());
    setOnHoverListener(new ViewHoverListener());
    setOnKeyListener(new ViewKeyListener());
    
    // Type 2 is the default layout, type 3 the app page entry and type 4 the custom layout. Any
    // other value builds no children.
    switch (currentViewType)
    {
    case 2:
        this.entryType = 0;
        setupDefaultLayout();
      break;
      
    case 3:
      this.entryType = 1;
      // Null data only logs. Data that is not an AppInfo builds nothing at all.
      if (data == null) {
          setupEntryView(); 
      }else if (data instanceof AppInfo){
          setupAppPageEntryView((AppInfo) data);
      }
      break;

    case 4:
        this.entryType = -1;
        setupCustomLayout();
      break;

    default:
      break;
    }
  }

  /**
   * Tags 5 to 8 each fall in two sets: 5 in A and C, 6 in B and C, 7 in A and D, 8 in B and D.
   * Tags 1 to 4 fall in A, C, B and D respectively, and 0 in none.
   */
  public boolean isBorderTagSetA()
  {
    return (this.borderTag == 1) || (this.borderTag == 5) || (this.borderTag == 7);
  }

  public boolean isBorderTagSetB()
  {
    return (this.borderTag == 3) || (this.borderTag == 6) || (this.borderTag == 8);
  }

  public boolean isBorderTagSetC()
  {
    return (this.borderTag == 2) || (this.borderTag == 5) || (this.borderTag == 6);
  }

  public boolean isBorderTagSetD()
  {
    return (this.borderTag == 4) || (this.borderTag == 7) || (this.borderTag == 8);
  }

  /**
   * showActionButton also shows the overlay, so the overlay counts as a wait display only while
   * the button is hidden.
   */
  public boolean isWaitViewShowing()
  {
    return (this.waitView != null) && (this.waitView.getVisibility() == View.VISIBLE) && (!isActionButtonVisible());
  }
    
    public boolean isProgressVisible() {
        return (this.progressBar != null) && (this.progressBar.getVisibility() == VISIBLE);
    }
    
    public Object getData() {
        return data;
    }
    
    public ImageView getPicView() {
		return picView;
	}

	public String getTitle() {
		if (titleView != null) {
			return titleView.getText().toString();
		} else {
			return null;
		}
	}

    public int getViewType() {
    	return currentViewType;
	}

	/**
	 * Shows the overlay and the button together. Only waitView is checked, because every layout
	 * that creates it also creates actionButton.
	 */
	public void showActionButton()
  {
    if (this.waitView != null)
    {
     this.waitView.setVisibility(View.VISIBLE);
     this.actionButton.setVisibility(View.VISIBLE);
    }
  }

  public void hideActionButton()
  {
    if (this.waitView != null) {
      waitView.setVisibility(View.GONE);
      actionButton.setVisibility(View.GONE);
    }
  }

  public boolean isActionButtonVisible() {
    return (this.actionButton != null) && (this.actionButton.getVisibility() == View.VISIBLE);
  }

  /**
   * Turns the overlay into a waiting notice: a 64dp icon above the wait_download text, padded 23dp
   * top and bottom. It hides the mark and the ring.
   */
  public void showWaitState()
  {
    if (this.waitView != null) {
      Drawable d = this.context.getResources().getDrawable(R.mipmap.waiting);
      d.setBounds(0, 0, getDimensionPixels(R.dimen.for_hdpi_64dp), getDimensionPixels(R.dimen.for_hdpi_64dp));
      this.waitView.setCompoundDrawables(null, d, null, null);
      this.waitView.setCompoundDrawablePadding(getDimensionPixels(R.dimen.for_hdpi_8dp));
      this.waitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimensionPixels(R.dimen.for_hdpi_24sp));
      int pt = getWaitPadding();
      this.waitView.setCompoundDrawablePadding(getDimensionPixels(R.dimen.for_hdpi_5dp));
      this.waitView.setPadding(0, pt , 0, pt);
      this.waitView.setGravity(Gravity.CENTER_HORIZONTAL);
      this.waitView.setText(R.string.wait_download);
      this.waitView.setVisibility(View.VISIBLE);
    }
    if (this.markView != null) {
      this.markView.setVisibility(View.GONE);
    }
    if (this.progressBar != null) {
      this.progressBar.setVisibility(View.GONE);
    }
  }

  /**
   * Reuses the overlay as a plain dimmed backdrop by clearing its icon and text, so only the ring
   * shows above it. The current progress value is kept; callers set it through setDownLoadingPro.
   */
  public void showProgressState()
  {
    if (this.waitView != null) {
      this.waitView.setVisibility(View.VISIBLE);
      this.waitView.setCompoundDrawables(null, null, null, null);
      this.waitView.setText("");
    }
    if (this.markView != null) {
      this.markView.setVisibility(View.GONE);
    }
    if (this.progressBar != null)
      this.progressBar.setVisibility(View.VISIBLE);
  }

  /**
   * Sets progress to the maximum before hiding the ring, so the ring shows full if made visible
   * again without a reset. The title is shown only when the tile has focus; otherwise its
   * visibility is left unchanged.
   */
  public void showDownloadComplete() {
    if (this.progressBar != null) {
      this.progressBar.setProgress(this.progressBar.getMaxProgress());
      this.progressBar.setVisibility(View.GONE);
    }
    if (this.waitView != null)
      this.waitView.setVisibility(View.GONE);
    if (this.markView != null) {
     this.markView.setVisibility(View.GONE);
    }
    if ((this.titleView != null) && (isFocused()))
      this.titleView.setVisibility(View.VISIBLE);
  }

  /**
   * Resets progress to 0, so the next time the ring is shown it draws only the outline.
   */
  public void resetDownloadState()
  {
    if (this.progressBar != null) {
      this.progressBar.setVisibility(View.GONE);
      this.progressBar.setProgress(0);
    }
    if (this.waitView != null) {
      this.waitView.setVisibility(View.GONE);
    }
    if (markView != null) {
      markView.setVisibility(View.GONE);
    }
    if ((titleView != null) && (isFocused()))
      titleView.setVisibility(View.VISIBLE);
  }

  /**
   * Hides the title and icon as well; setTitle makes both visible again. The action button is left
   * as it is.
   */
  public void hideAll() {
    if (this.progressBar != null) {
      this.progressBar.setVisibility(View.GONE);
    }
    if (waitView != null) {
      waitView.setVisibility(View.GONE);
    }
    if (markView != null) {
      markView.setVisibility(View.GONE);
    }
    if (titleView != null) {
    titleView.setVisibility(View.GONE);
    }
    if (this.picView != null)
      picView.setVisibility(View.GONE);
  }

  // tags outside 1..8 reset the border tag to none
  public void setBorderTag(int tag)
  {
    switch (tag)
    {
    case 1:
    case 2:
    case 3:
    case 4:
    case 5:
    case 6:
    case 7:
    case 8:
      this.borderTag = tag;
      break;
    default:
      this.borderTag = 0;
      break;
    }
  }

    /**
     * Shows num as decimal text. Only type 4 tiles have the badge.
     */
    public void setCornerNum(int num){
            if (cornerNumView != null) {
                    cornerNumView.setText(num+"");
            }
    }


    public void setCornerNumBackground(int id){
            if (cornerNumView != null) {
                    cornerNumView.setBackgroundResource(id);
            }
    }

  /**
   * View.setBackground needs API 16; the annotation silences the lint check for older targets.
   */
  @SuppressLint("NewApi")
public void setCornerNumBackground(Drawable drawable){
          if (cornerNumView != null) {
                  cornerNumView.setBackground(drawable);
          }
  }


    public void setCornerNumVisibility(int visibility) {
            if (cornerNumView != null) {
                    cornerNumView.setVisibility(visibility);
            }
    }


  /**
   * Only replaces the stored object. Children already built from the previous data are kept.
   */
  public void setData(Object data)
  {
    this.data = data;
  }

  /**
   * Stores the new maximum without redrawing. The next setDownLoadingPro redraws with it.
   */
  public void setDownLoadingMaxPro(int value) {
    if (this.progressBar != null) {
      this.progressBar.setMaxProgress(value);
    }
  }

  /**
   * The ring redraws through invalidate, so this must be called on the UI thread.
   */
  public void setDownLoadingPro(int value)
  {
    if (this.progressBar != null) {
      this.progressBar.setProgress(value);
    }
  }

  /**
   * Selecting the title starts its marquee, and deselecting it stops the marquee.
   */
  public void setFocusState(boolean selected)
  {
    if (this.titleView != null)
    {
      this.titleView.setSelected(selected);
    }
  }

  /**
   * Only the type 2 tile has a mark.
   */
  public void setMark(int resid)
  {
    if (this.markView != null) {
      this.markView.setImageResource(resid);
    }
  }

  public void setMark(Bitmap b)
  {
    if (this.markView != null) {
      this.markView.setImageBitmap(b);
    }
  }

  public void setMark(Drawable b)
  {
    if (this.markView != null) {
      this.markView.setImageDrawable(b);
    }
  }

  public void setMarkVisibility(int visibility) {
    if (this.markView != null) {
      this.markView.setVisibility(visibility);
    }
  }

  /**
   * Only types 2 and 4 have a picView. On type 3 tiles this does nothing.
   */
  public void setPic(int resid)
  {
    if (this.picView != null) {
      this.picView.setImageResource(resid);
    }
  }

  public void setPic(Bitmap b)
  {
    if (this.picView != null) {
      this.picView.setImageBitmap(b);
    }
  }

  public void setPic(Drawable b)
  {
    if (this.picView != null) {
      this.picView.setImageDrawable(b);
    }
  }

  /**
   * Logs on every call, whether or not a picView exists.
   */
  public void setPicVisibility(int visibility) {
Log.d("Tdoe_test","visibilty");
    if (picView != null) {
      picView.setVisibility(visibility);
    }
  }

  public void setProgressVisibility(int visibility) {
    if (progressBar != null) {
      progressBar.setVisibility(visibility);
    }
  }

  /**
   * Also makes the title and icon visible, undoing hideAll.
   */
  public void setTitle(CharSequence text)
  {
    if (titleView != null) {
      titleView.setVisibility(View.VISIBLE);
    }
    if (picView != null) {
      picView.setVisibility(View.VISIBLE);
    }
    if (titleView != null)
      titleView.setText(text);
  }

  public void setTitleBackground(int resid) {
    if (this.titleView != null) {
      this.titleView.setBackgroundResource(resid);
    }
  }

  @SuppressLint("NewApi")
public void setTitleBackground(Drawable drawable) {
          if (this.titleView != null) {
                  this.titleView.setBackground(drawable);
          }
  }


  public void setTitleVisibility(int visibility) {
    if (this.titleView != null)
      this.titleView.setVisibility(visibility);
  }
}
