/*
 * Edits a nickname. The current value arrives in the "name" extra, and a non-empty entry is
 * returned to the caller as a "name" result extra with RESULT_OK. The back button finishes the
 * screen without setting a result.
 */
package com.velmero.mall.weex.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmero.mall.R;
import com.velmero.mall.views.activities.person.info.PersonInfoActivity;
import com.velmero.mall.views.base.BaseActivity;
import com.velmero.mall.views.base.BasePresenter;

import org.jetbrains.annotations.Nullable;

public class PersonInfoNameActivity extends BaseActivity{

    private LinearLayout title_back_layout;
    private TextView title_text;
    private TextView right_txt;
    private EditText name_et;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null or empty extra leaves the field blank (see the check at the end of onCreate).
        String name = getIntent().getStringExtra("name");
        title_back_layout = (LinearLayout) findViewById(R.id.title_back_layout);
        title_text = (TextView) findViewById(R.id.title_text);
        right_txt = (TextView) findViewById(R.id.title_right_txt);
        name_et = (EditText) findViewById(R.id.person_info_name_et);

        title_back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_text.setText("修改昵称");
        right_txt.setText("确定");

        right_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field makes the confirm tap do nothing: no result is set and the screen
                // stays open. Whitespace-only text passes this check.
                if (!"".equals(name_et.getText().toString())) {
                    // The PersonInfoActivity target is not started. The intent only carries the
                    // "name" extra back through setResult.
                    Intent intent = new Intent(PersonInfoNameActivity.this,PersonInfoActivity.class);
                    intent.putExtra("name",name_et.getText().toString());
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });

        if (name != null && !"".equals(name)) {
            name_et.setText(name);
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.person_info_name;
    }

    @Nullable
    @Override
    public BasePresenter getChildPresent() {
        return null;
    }
}
