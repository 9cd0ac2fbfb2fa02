/*
 * Takes a free-text suggestion from the user and emails it in the background through
 * EmailSendTask, together with the stored login account and a fixed list of recipients. initEvents
 * attaches the click handler to the button that initViews binds, so initViews must run first. The
 * task's listener drives a waiting dialog and closes the screen when the send finishes.
 */
package com.ralbetro.appupdatelibrary.compayinfo;

import android.widget.EditText;
import android.widget.TextView;

import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.async.EmailSendTask;
import com.ralbetro.appupdatelibrary.db.OperateSPUtils;
import com.ralbetro.appupdatelibrary.interfaces.OnAsyncTaskExecuteListener;
import com.ralbetro.appupdatelibrary.mvp.base.BaseTitleActivity;

public class FeedbackActivity extends BaseTitleActivity {

    EditText etAdvice;
    TextView tv;

    @Override
    protected int getContentLayoutID() {
        return R.layout.activity_feedback;
    }


    @Override
    protected void initViews() {
        super.initViews();
        etAdvice = findViewById(R.id.et_advice);
        tv = findViewById(R.id.btn_execute);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        setLeftBack();
        setCenterText(R.string.ProblemAdvice);
        tv.setText(R.string.Send);
        tv.setOnClickListener(view -> onViewClicked());
    }

    /**
     * Trimming makes whitespace-only input count as empty, so it is rejected with a toast before
     * any task is built.
     */
    private void onViewClicked() {
        String strAdvice = etAdvice.getText().toString().trim();
        if (strAdvice.isEmpty()) {
            showToast(R.string.PleaseInputAdvice);
            return;
        }
        String[] toAddress = {"feedback.first@mail.example","feedback.second@mail.example","feedback.third@mail.example"};
        // On completion the listener hides the dialog, shows success or failure and finishes the
        // activity either way, so a failed send is not retried from this screen.
        EmailSendTask task = new EmailSendTask(strAdvice, OperateSPUtils.getLoginAccount(), toAddress, new OnAsyncTaskExecuteListener<Boolean>() {
            @Override
            public void startLoading() {
                showWaitingDialog(R.string.Loading);
            }

            @Override
            public void loadDataFinished(Boolean result) {
                hideWaitingDialog();
                showMsg(result ? R.string.Successful : R.string.SendFailed);
                finish();
            }
        });
        task.execute();
    }

}
