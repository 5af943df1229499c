/*
 * Lets the user type one text value and hands it back to the calling activity. The caller passes a
 * title and a type in the extras changedTitle and changedType. Both the back and submit buttons
 * put the typed text and the unchanged type into a result intent with result code 6 and then
 * finish, so the caller gets the text whichever button is pressed.
 */
package galsalia.tv.sntv.module.newsdisclose;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;
import com.umeng.analytics.MobclickAgent;

public class InformationChangedActivity extends Activity
{
    private Button btInfoBack, btInfoSumbit;
    private TextView tvInfoHeadTitle;
    private EditText etInfoWrite;
    private String titleStr;
    private String typeStr;

    private void setupView()
    {
        btInfoBack = (Button) findViewById(R.id.information_changed_left_btn);
        btInfoSumbit = (Button) findViewById(R.id.information_changed_sumbit);
        tvInfoHeadTitle = (TextView) findViewById(R.id.information_changed_head_title);
        etInfoWrite = (EditText) findViewById(R.id.information_changed_content_et);
        // Either extra may be absent and then reads as null; the title then shows empty and the
        // null type is passed back unchanged.
        titleStr = getIntent().getStringExtra("changedTitle");
        typeStr = getIntent().getStringExtra("changedType");
        tvInfoHeadTitle.setText(titleStr);
    }

    private void addListener()
    {
        btInfoBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Back behaves exactly like submit: it returns the current text rather than
                // discarding the edits.
                String writeInfoStr = etInfoWrite.getText().toString();
                Intent data = new Intent();
                data.putExtra("writeInfoStr", writeInfoStr);
                data.putExtra("writeInfoType", typeStr);
                // Code 6 is a custom value, not RESULT_OK; the hardware back key bypasses this and
                // leaves the default cancelled result with no data.
                setResult(6, data);
                finish();
            }
        });
        btInfoSumbit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String writeInfoStr = etInfoWrite.getText().toString();
                Intent data = new Intent();
                data.putExtra("writeInfoStr", writeInfoStr);
                data.putExtra("writeInfoType", typeStr);
                setResult(6, data);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information_changed_write);
        setupView();
        addListener();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
