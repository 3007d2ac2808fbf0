/*
 * Implements a full-screen search panel: it inflates a layout, rescales each child with
 * DisplayUtils, and attaches listener objects to the back, search, clear, input and mask views.
 * Keyword history lives in historyItems, newest first. Its length is capped at maxHistoryCount
 * minus the size of the preset keyword list that AppManager holds for the current tabType. setType
 * should run before any history is recorded, because it fixes both the preset list and
 * reservedCount. open() shows the panel and hands focus work off, while close() hides it, clears
 * the input, dismisses the keyboard and then notifies the registered close listener.
 */
package com.telvitra.ui;

import android.view.View;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.telvitra.util.AppManager;
import com.telvitra.util.DisplayUtils;

import unnamed.SearchHistoryItem;

public class SearchView extends RelativeLayout
{
  RelativeLayout searchLayout;
  EditText searchInput;
  Context context;
  ListView historyList;
  HistoryAdapter historyAdapter;
  private RelativeLayout maskView;
  /**
   * History entries, newest at index 0; getHistoryItems returns this list itself, so callers share
   * it.
   */
  private ArrayList historyItems;
  /**
   * Size of the preset keyword list for tabType, set by setType; stays 0 until setType matches a
   * known type.
   */
  private int reservedCount;
  private int maxHistoryCount;
  /**
   * Selects the preset keyword list: 0 first, 1 second, 2 third, 3 fourth; other values match no
   * list.
   */
  private int tabType;
  SearchView$OnCloseClickedListener closeListener;
  Handler handler;

  public SearchView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.historyItems = new ArrayList();
    this.reservedCount = 0;
    this.maxHistoryCount = 5;
    this.tabType = 0;
    this.closeListener = null;
    this.handler = null;
    this.context = paramContext;
    // Bound to the context's main looper, so anything posted through it runs on the UI thread.
    this.handler = new Handler(this.context.getMainLooper());
    initViews();
  }

  /**
   * Moves or inserts a keyword at the front, then trims from the tail down to the limit; null
   * items and empty keywords are ignored. Example: maxHistoryCount 5 and a preset list of 2 leave
   * room for 3 entries. With [c, b, a] stored, adding d gives [d, c, b]; adding b instead gives
   * [b, c, a]. If the preset list is at least 5 long, the trim loop empties the list and stops on
   * its isEmpty check.
   */
  private void addHistoryItem(SearchHistoryItem paramSearchHistoryItem)
  {
    if (paramSearchHistoryItem != null && !TextUtils.isEmpty(paramSearchHistoryItem.keyword))
    {
      // Only the first entry with an equal keyword is removed, so re-adding a keyword moves it
      // instead of duplicating it.
      for (int i = 0; i < this.historyItems.size(); i++)
      {
        if (paramSearchHistoryItem.keyword.equals(((SearchHistoryItem)this.historyItems.get(i)).keyword))
        {
          this.historyItems.remove(i);
          break;
        }
      }
      // keywords of the preset list for this type are not stored again
      if (!containsHistoryKeyword(paramSearchHistoryItem.keyword))
        this.historyItems.add(0, paramSearchHistoryItem);
      // the preset keywords count against the history limit
      while (!this.historyItems.isEmpty() && this.historyItems.size() > this.maxHistoryCount - this.reservedCount)
        this.historyItems.remove(this.historyItems.size() - 1);
      return;
    }
  }

  /**
   * Picks the preset list for tabType with the same mapping as getPresetKeywords and compares
   * keywords with equals; an unknown tabType, or a null or empty list, yields false.
   */
  private boolean containsHistoryKeyword(String paramString)
  {
    ArrayList localArrayList=null;
    if(tabType==0){
      localArrayList = AppManager.getInstance().getFirstKeywordList();
    }else if(tabType==3){
      localArrayList = AppManager.getInstance().getFourthKeywordList();
    }else if(tabType==2){
      localArrayList = AppManager.getInstance().getThirdKeywordList();
    }else if(tabType==1){
      localArrayList = AppManager.getInstance().getSecondKeywordList();
    }
    if(localArrayList!=null && localArrayList.size()>0){
      for(int i=0 ; i<localArrayList.size() ; i++){
        SearchHistoryItem localItem = (SearchHistoryItem)localArrayList.get(i);
        if(localItem.keyword.equals(paramString)){
          return true;
        }
      }
      return false;
    }
    return false;
  }

  private void initViews()
  {
    // Inflates into this view, so the findViewById calls below search the inflated children.
    LayoutInflater.from(this.context).inflate(2130903127, this);
    TextView localTextView1 = (TextView)findViewById(2131427891);
    RelativeLayout.LayoutParams localLayoutParams1 = (RelativeLayout.LayoutParams)localTextView1.getLayoutParams();
    localLayoutParams1.width = DisplayUtils.scaleSize(this.context, 106.0F);
    localLayoutParams1.height = DisplayUtils.scaleSize(this.context, 60.0F);
    localLayoutParams1.leftMargin = DisplayUtils.scaleSize(this.context, 23.0F);
    localLayoutParams1.topMargin = DisplayUtils.scaleSize(this.context, 20.0F);
    localTextView1.setLayoutParams(localLayoutParams1);
    // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the scaled value is applied as scale-independent
    // pixels.
    localTextView1.setTextSize(2, DisplayUtils.scaleTextSize(this.context, 30.0F));
    localTextView1.setOnClickListener(new BackClickListener(this));
    TextView localTextView2 = (TextView)findViewById(2131428370);
    RelativeLayout.LayoutParams localLayoutParams2 = (RelativeLayout.LayoutParams)localTextView2.getLayoutParams();
    localLayoutParams2.width = DisplayUtils.scaleSize(this.context, 106.0F);
    localLayoutParams2.height = DisplayUtils.scaleSize(this.context, 60.0F);
    localLayoutParams2.rightMargin = DisplayUtils.scaleSize(this.context, 23.0F);
    localLayoutParams2.topMargin = DisplayUtils.scaleSize(this.context, 20.0F);
    localTextView2.setLayoutParams(localLayoutParams2);
    localTextView2.setTextSize(2, DisplayUtils.scaleTextSize(this.context, 30.0F));
    localTextView2.setOnClickListener(new SearchClickListener(this));
    RelativeLayout localRelativeLayout = (RelativeLayout)findViewById(2131428368);
    RelativeLayout.LayoutParams localLayoutParams3 = (RelativeLayout.LayoutParams)localRelativeLayout.getLayoutParams();
    localLayoutParams3.height = DisplayUtils.scaleSize(this.context, 94.0F);
    localRelativeLayout.setLayoutParams(localLayoutParams3);
    this.searchLayout = ((RelativeLayout)findViewById(2131428450));
    RelativeLayout.LayoutParams localLayoutParams4 = (RelativeLayout.LayoutParams)this.searchLayout.getLayoutParams();
    localLayoutParams4.leftMargin = DisplayUtils.scaleSize(this.context, 13.0F);
    localLayoutParams4.rightMargin = DisplayUtils.scaleSize(this.context, 13.0F);
    this.searchLayout.setLayoutParams(localLayoutParams4);
    ImageView localImageView = (ImageView)findViewById(2131428451);
    RelativeLayout.LayoutParams localLayoutParams5 = (RelativeLayout.LayoutParams)localImageView.getLayoutParams();
    localLayoutParams5.width = DisplayUtils.scaleSize(this.context, 30.0F);
    localLayoutParams5.height = DisplayUtils.scaleSize(this.context, 30.0F);
    localLayoutParams5.rightMargin = DisplayUtils.scaleSize(this.context, 15.0F);
    localImageView.setLayoutParams(localLayoutParams5);
    localImageView.setOnClickListener(new ClearClickListener(this));
    this.searchInput = ((EditText)findViewById(2131428374));
    RelativeLayout.LayoutParams localLayoutParams6 = (RelativeLayout.LayoutParams)this.searchInput.getLayoutParams();
    localLayoutParams6.height = DisplayUtils.scaleSize(this.context, 80.0F);
    this.searchInput.setLayoutParams(localLayoutParams6);
    this.searchInput.setText("");
    this.searchInput.setTextSize(2, DisplayUtils.scaleTextSize(this.context, 30.0F));
    this.searchInput.setPadding(DisplayUtils.scaleSize(this.context, 15.0F), 0, DisplayUtils.scaleSize(this.context, 15.0F), 0);
    // Focus, editor-action and mask-touch handling live in separate listener classes that each
    // receive this view.
    this.searchInput.setOnFocusChangeListener(new FocusChangeListener(this));
    this.searchInput.setOnEditorActionListener(new EditorActionListener(this));
    this.maskView = ((RelativeLayout)findViewById(2131428452));
    this.maskView.setOnTouchListener(new TouchListener(this));
    this.historyList = ((ListView)findViewById(2131428453));
    RelativeLayout.LayoutParams localLayoutParams7 = (RelativeLayout.LayoutParams)this.historyList.getLayoutParams();
    this.historyList.setLayoutParams(localLayoutParams7);
    // Mode 2 is View.OVER_SCROLL_NEVER, which turns off overscroll effects on the history list.
    this.historyList.setOverScrollMode(2);
    this.historyList.setDividerHeight(DisplayUtils.scaleSize(this.context, 1.0F));
    this.historyAdapter = new HistoryAdapter(this);
    this.historyList.setAdapter(this.historyAdapter);
    // bringToFront moves searchLayout to the end of its parent's child order, so it is drawn over
    // its siblings.
    this.searchLayout.bringToFront();
  }

  /**
   * Maps tabType to a category code: 0→3, 3→4, 2→5, 1→6; any other type falls back to 3, the same
   * as type 0.
   */
  final int getSearchCategory()
  {
    if (this.tabType == 0)
      return 3;
    if (this.tabType == 3)
      return 4;
    if (this.tabType == 2)
      return 5;
    if (this.tabType == 1)
      return 6;
    return 3;
  }

  // lets the listener classes add an entry to the private history
  static void recordHistory(SearchView paramSearchView, SearchHistoryItem paramSearchHistoryItem)
  {
    paramSearchView.addHistoryItem(paramSearchHistoryItem);
  }

  /**
   * Returns the AppManager preset list for tabType, or null for an unknown type;
   * containsHistoryKeyword and setType use the same type-to-list mapping.
   */
  final ArrayList getPresetKeywords()
  {
    if (this.tabType == 0)
      return AppManager.getInstance().getFirstKeywordList();
    if (this.tabType == 2)
      return AppManager.getInstance().getThirdKeywordList();
    if (this.tabType == 3)
      return AppManager.getInstance().getFourthKeywordList();
    if (this.tabType == 1)
      return AppManager.getInstance().getSecondKeywordList();
    return null;
  }

  final ArrayList getHistoryItems()
  {
    return this.historyItems;
  }

  /**
   * Asks the input method service to show the keyboard for searchInput; flag 0 requests no special
   * show behaviour.
   */
  final void showKeyboard()
  {
    if (this.searchInput != null)
    {
      ((InputMethodManager)this.context.getSystemService("input_method")).showSoftInput(this.searchInput, 0);
      return;
    }
  }

  /**
   * Uses searchInput's window token, which Android only provides while the view is attached to a
   * window.
   */
  final void hideKeyboard()
  {
    if (this.searchInput != null)
      ((InputMethodManager)this.context.getSystemService("input_method")).hideSoftInputFromWindow(this.searchInput.getWindowToken(), 0);
  }

  final void hideMask()
  {
    if (this.maskView != null)
    {
      this.maskView.setVisibility(View.GONE);
      return;
    }
  }

  final void showMask()
  {
    if (this.maskView != null)
    {
      this.maskView.setVisibility(View.VISIBLE);
      return;
    }
  }

  /**
   * Returns the trimmed input text, possibly empty; null only when searchInput was not found.
   */
  public String getKeyword()
  {
    if (this.searchInput == null)
      return null;
    return this.searchInput.getText().toString().trim();
  }

  /**
   * Always reports the touch as handled, so touches on empty parts of the panel do not fall
   * through to views underneath.
   */
  @Override
  @SuppressLint({"ClickableViewAccessibility"})
  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    return true;
  }

  public void setOnCloseClickedListener(SearchView$OnCloseClickedListener paramOnCloseClickedListener)
  {
    this.closeListener = paramOnCloseClickedListener;
  }

  /**
   * Records tabType and sets reservedCount to the size of its preset list; an unknown type leaves
   * reservedCount unchanged. Existing history is not trimmed here, only on the next addHistoryItem
   * call.
   */
  public void setType(int paramInt)
  {
    this.tabType = paramInt;
    if (this.tabType == 0)
      this.reservedCount = AppManager.getInstance().getFirstKeywordList().size();
    else if (this.tabType == 2)
      this.reservedCount = AppManager.getInstance().getThirdKeywordList().size();
    else if (this.tabType == 3)
      this.reservedCount = AppManager.getInstance().getFourthKeywordList().size();
    else if (this.tabType == 1)
      this.reservedCount = AppManager.getInstance().getSecondKeywordList().size();
  }

  /**
   * The listener runs last, after the panel is hidden, the input cleared and the keyboard
   * dismissed.
   */
  public void close()
  {
    setVisibility(View.GONE);
    if (this.searchInput != null)
      this.searchInput.setText("");
    hideKeyboard();
    if (this.closeListener != null)
      this.closeListener.onCloseClicked();
  }

  /**
   * Makes the panel visible first, then hands FocusInputRunnable to DisplayUtils.post.
   */
  public void open()
  {
    setVisibility(View.VISIBLE);
    DisplayUtils.post(new FocusInputRunnable(this));
  }
}
