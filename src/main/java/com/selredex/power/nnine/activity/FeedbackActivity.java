/*
 * Feedback form with a back button in the top bar and a submit button that checks both text fields
 * before closing the screen.
 */
package com.selredex.power.nnine.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.selredex.power.nnine.R;
import com.selredex.power.nnine.base.SimpleBaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class FeedbackActivity extends SimpleBaseActivity {


  @BindView(R.id.topbar)
  QMUITopBarLayout topBar;
  @BindView(R.id.etContent)
  EditText etContent;
  @BindView(R.id.etphonenum)
  EditText etphonenum;

  @Override
  protected void init() {
    topBar.setTitle("建议反馈");
    // The back button only finishes the activity.
    topBar.addLeftBackImageButton().setOnClickListener((v) -> {
      onBackClick(v);
    });
  }

  private void onBackClick(View v) {
    finish();
  }

  /**
   * Submit succeeds only when both the contact field and the content field are non-empty;
   * otherwise an error tip appears and the screen stays open. On success a tip is shown, the
   * content is cleared and the activity finishes.
   */
  @OnClick({R.id.btnSubmit})
  public void onViewClick(View v) {
    int id = v.getId();
    switch (id){

        case R.id.btnSubmit:{

            if (TextUtils.isEmpty(etphonenum.getText()) || TextUtils.isEmpty(etContent.getText())){

                showErrorTip(etContent, "请先填写意见或者联系方式");
            }else {
                showSuccessTip(etContent, "提交成功");
                etContent.setText("");
                finish();
            }

        }
            break;
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_feedback;
  }


}
