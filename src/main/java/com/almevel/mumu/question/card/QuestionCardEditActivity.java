/*
 * Activity that only inflates the question card edit layout and adds no behavior beyond the
 * default lifecycle.
 */
package com.almevel.mumu.question.card;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.almevel.template.R;

public class QuestionCardEditActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_card_edit);
    }
}
