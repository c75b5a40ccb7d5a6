package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinex.axis.chartsolution.settingview.settingview.control.ResourceManager;

import app.chart.display.AppUtils;
import app.chart.display.ScreenScaler;

/**
 * One settings row: a title, a value field between left and right cap images, and a listener that
 * receives the field's edit and keyboard events.
 */
public class AxValueInput extends FrameLayout implements AxChartEditText.KeyboardStateListener {

    /**
     * 값 입력 리스너
     */
    public interface ValueInputListener {
        void onEditStarted(AxValueInput sender);
        void onEditClosed();
        void onEditFinished(int index);
        void onInputStateChanged(int index, AxValueInput sender, boolean shown, int keyboardHeight);
    }

    // 제목
    public TextView titleView;
    // 값
    public AxChartEditText valueEditText;
    // 값 입력 리스너
    public ValueInputListener valueListener;
    // 부모 프레임레이아웃
    public FrameLayout parentFrameLayout = null;
    // 입력칸 왼쪽 이미지
    public ImageView leftArrow;
    // 입력칸 오른쪽 이미지
    public ImageView rightArrow;
    // 설정화면에서의 입력칸 순서
    public int index = 0;
    public final int defaultIndex = -1;
    // 입력칸에 존재할수 있는 최대 글자수
    public int maxLength = 3;

    /**
     * 제목, 입력칸, 좌우 이미지 생성 및 배치하기
     */
    public final void initLayout() {
        titleView = new TextView(getContext());
        addView(titleView);
        leftArrow = new ImageView(getContext());
        leftArrow.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("input_left"));
        addView(leftArrow);

        rightArrow = new ImageView(getContext());
        rightArrow.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("input_right"));
        addView(rightArrow);

        valueEditText = new AxChartEditText(getContext());
        // This view forwards keyboard events to valueListener. Replacing the listener through
        // setOnKeyboardStateChangeListener bypasses that forwarding.
        valueEditText.setOnKeyboardStateChangeListener(this);
        valueEditText.setEditDataListener(new AxChartEditText.EditDataListener() {

          @Override
          public void onEditDone() {
              if (valueListener != null){
                  // Reports this row's position, so setIndex should be called before editing
                  // starts.
                  valueListener.onEditFinished(index);
              }
          }


          @Override
          public void onEditCanceled() {
            if (valueListener != null)
            {
                valueListener.onEditClosed();
            }

          }
        });
        valueEditText.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("input_center"));
        valueEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        valueEditText.setTextSize(ScreenScaler.dpToPxInt(26, true));
        addView(valueEditText);

        // Horizontal strip in unscaled layout units: title 0-120, left cap 120-130, field 130-230,
        // right cap from 229.
        AppUtils.placeView(titleView, 0, 0, 120, 60);
        AppUtils.placeView(valueEditText, 130, 0, 100, 60);
        AppUtils.placeView(leftArrow, 120, 0, 10, 60);
        AppUtils.placeView(rightArrow, 229, 0, 10, 60);
    }

    /**
     * 에디터 액션 처리하기
     * @param v
     * @param actionId
     * @param event
     * @return
     */
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
       return valueEditText.onEditorAction(v, actionId, event);
    }

    /**
     * 초정값 설정하기
     * @param value
     */
    public void setValueInit(String value)
    {
        valueEditText.setText(value);
    }

    /**
     * 입력값 가져오기
     * @return
     */
    public String getValue()
    {
        return valueEditText.getText().toString();
    }

    /**
     * 입력주체 가져오기
     * @return
     */
    public AxChartEditText.KeyboardStateListener getKeyBoardStatechangeListener(){
        return valueEditText.keyboardStateListener;
    }

    /**
     * 키보드 상태 변경 리스너 설정하기
     * @param listener
     */
    public void setOnKeyboardStateChangeListener(AxChartEditText.KeyboardStateListener listener)
    {
        valueEditText.setOnKeyboardStateChangeListener(listener);
    }

    /**
     * 값 입력 리스너 설정하기
     * @param valueListener
     */
    public void setOnSetValueListener(ValueInputListener valueListener)
    {
       this.valueListener = valueListener;
    }

    /**
     * 입력칸의 유형 리용
     * @param flag
     */
    public void setInputType(int flag)
    {
        valueEditText.setInputType(flag);
    }

    /**
     * 입력칸의 최대 글자수 설정하기
     * @param maxLength
     */
    public void setMaxLength(int maxLength){
        this.maxLength = maxLength;
    }

    /**
     * 입력칸의 플래그 가져오기
     * @return
     */
    public boolean hasEditFocus()
    {
        return valueEditText.hasEditFocus();
    }


    /**
     * Applies one keypad press. -1 deletes the last character and any other n appends that digit.
     * With maxLength 3: "12"+5 gives "125", "125"+6 is unchanged, and "0"+5 gives "5".
     */
    public void setValuewithKeypadGubn(int n){

        String txt= valueEditText.getText().toString();
        String value="";
        if(n==-1){
            // Deleting from an empty field does nothing.
            if(txt.equals(""));
            else
            {
                value=txt.substring(0,txt.length()-1);
                valueEditText.setText(value);
            }

        }
        else {
            // At the limit, only a one-character field accepts the press, replacing its digit
            // ("4"+7 gives "7"). Longer fields ignore it.
            if(txt.length()>=maxLength){
                if(maxLength==1){
                    value=String.format("%d",n);
                    valueEditText.setText(value);
                }
            }
            else{
                // A zero keeps the value from gaining leading zeros: ""+0 and "0"+0 give "0", and
                // "12"+0 gives "120".
                if(n==0){
                    value="0";
                    if (!txt.equals("") && !txt.equals("0"))
                    {
                        value = String.format("%s%d",txt, n);
                    }
                }
                else {
                    String prefix=txt;
                    // A lone "0" is replaced by the new digit instead of being prefixed to it.
                    if(prefix.equals("0"))prefix="";

                    value=String.format("%s%d",prefix, n);
                }
                valueEditText.setText(value);
            }
        }
    }

    /**
     * 제목의 알째부분 설정하기
     * @param gravity
     */
    public void setTitleGravity(int gravity)
    {
        titleView.setGravity(gravity);
    }

    /**
     * 제목의 문자렬크기 설정하기
     * @param textSize
     */
    public void setTitleTextSize(int textSize)
    {
       titleView.setTextSize(textSize);
    }

    /**
     * 제목의 글자체 설정하기
     * @param tf
     */
    public void setTitleTypeface(Typeface tf)
    {
       titleView.setTypeface(tf);
    }

    /**
     * 제목을 표시한 텍스트뷰에 문자렬 설정하기
     * @param text
     */
    public void setTitleText(String text)
    {
       titleView.setText(text);
    }

    /**
     * 제목을 표시한 텍스트뷰에 글자색갈 설정하기
     * @param color
     */
    public void setTitleTextColor(int color)
    {
       titleView.setTextColor(color);
    }

    /**
     * 값을 입력한 에디트문의 글자크기 설정하기
     * @param textSize
     */
    public void setValueTextSize(int textSize)
    {
        valueEditText.setTextSize(textSize);
    }

    /**
     * 값을 입력한 에디트문의 글자색갈 설정하기
     * @param color
     */
    public void setValueTextColor(int color)
    {
       valueEditText.setTextColor(color);
    }

    /**
     * 값을 입력한 에디트문의 알째부분 설정하기
     * @param gravity
     */
    public void setValueGravity(int gravity)
    {
        valueEditText.setGravity(gravity);
    }

    /**
     * 값을 입력한 에디트문의 글자체 설정하기
     * @param tf
     */
    public void setValueTypeface(Typeface tf)
    {
       valueEditText.setTypeface(tf);
    }

    /**
     * The children are built here, so every view field is non-null once construction returns.
     */
    public AxValueInput(Context context)
    {
        super(context);

        initLayout();
    }

    /**
     * 입력주체 이동경보 받기
     * @param index
     * @param isOpened
     * @param keyboardHeight
     */
    @Override
    public void onKeyboardStateChanged(int index, boolean isOpened, int keyboardHeight) {
        // setOnSetValueListener must be called before keyboard events arrive, because
        // valueListener is used here without a null check.
        valueListener.onInputStateChanged(index, this, isOpened, keyboardHeight);
    }

    /**
     * 값을 입력한 유니크한 번호 설정하기
     * @param index
     */
    public void setIndex(int index) {
        this.index = index;
        // Keeps the edit text's index equal to this row's index.
        valueEditText.setIndex(index);
    }

    /**
     * 설정화면에서의 입력칸 순서 가져오기
     * @return
     */
    public int getIndex() {
        return this.index;
    }

    /**
     * 부모 프레임레이아웃 설정
     * @param parentFrameLayout
     */
    public void setParentFrameLayout(FrameLayout parentFrameLayout){
        this.parentFrameLayout = parentFrameLayout;
    }

    /**
     * 입력주체 클릭하기
     */
    @Override
    public void onEditTouched(){
        // A touch on the field is reported to the listener as onEditClosed. A listener must be set
        // first.
        valueListener.onEditClosed();
    }
}
