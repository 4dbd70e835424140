/*
 * Shows one poll as a group of radio buttons and records the chosen answer. The poll id comes from
 * an intent extra, and a missing id or a poll with no answers closes the screen at once. Each
 * button carries its PollAnswer as a tag, and a tap stores that answer in the answer field. The
 * accept button writes the stored answer as selected and marks the poll ready to send. Obligatory
 * polls hide the skip button and ignore the back key.
 */
package com.dratarel.cityguide.controllers;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.models.PollAnswer;
import com.dratarel.cityguide.models.PollAnswerDao;
import com.dratarel.cityguide.models.Polling;
import com.dratarel.cityguide.utils.CommonHelper;

import java.util.List;

public class PollingActivity extends BaseActivity {
	Polling polling = null;
	PollAnswer answer = null;
	
	RadioGroup radioGroup;
	
	public static final String POLLING_ID_KEY = "pollId";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        activityKey = CommonHelper.AvalibleActivities.PollingActivity;
        setActivityName(getString(R.string.polling_activity));
        // Window features must be requested before content is set, so this call comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.polling_activity_layout);
        
        TextView title = (TextView) findViewById(R.id.title);
        TextView description = (TextView) findViewById(R.id.description);
        radioGroup = (RadioGroup) findViewById(R.id.radioButtons);
        
        Button acceptButton = (Button) findViewById(R.id.acceptButton);
        Button skipButton = (Button) findViewById(R.id.skipButton);
        acceptButton.setOnClickListener(acceptListener);
       
        // A default of 0 stands for a missing extra. finish() only schedules the close, so the
        // lookup is kept in the else branch.
        Long pollingId = getIntent().getLongExtra(POLLING_ID_KEY, 0l);
        if(pollingId==0){
        	finish();
        } else {
        	polling = CommonHelper.pollingDao.loadByRowId(pollingId);
        	if(polling.getIsObligatory()){
        		skipButton.setVisibility(View.GONE);
        	} else {
        		skipButton.setOnClickListener(new Button.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
        	}
        	
        	title.setText(polling.getTitle(commonHelper.getCurrentLanguage(), commonHelper.getDefaultLanguage()));
        	description.setText(polling.getDescription(commonHelper.getCurrentLanguage(), commonHelper.getDefaultLanguage()));
        	// Answers are read in Position order, which becomes the order of the buttons in the
        	// group.
        	List<PollAnswer> answers = CommonHelper.pollAnswerDao.queryBuilder().where(PollAnswerDao.Properties.PollingId.eq(polling.getId())).orderAsc(PollAnswerDao.Properties.Position).list();
        	if(answers.size()>0){
        		renderAnswers(answers);
        	} else {
        		finish();
        	}
        }
        
	}
	
	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 answer = (PollAnswer) v.getTag();
		}
	};
	
	View.OnClickListener acceptListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// With no selection, accept just closes without writing anything. Otherwise both rows
			// are updated in the database before the screen closes.
			if(answer!=null){
				answer.setIsSelected(true);
				CommonHelper.pollAnswerDao.update(answer);
				polling.setIsReadyToSend(true);
				CommonHelper.pollingDao.update(polling);
			}
			finish();
		}
	};
	
	protected void renderAnswers(List<PollAnswer> answers){
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i=0; i < answers.size(); i++){
			PollAnswer answer = answers.get(i);
			RadioButton button = (RadioButton) inflater.inflate(R.layout.polling_button_layout, null);
			button.setText(answer.getContent(commonHelper.getCurrentLanguage(), commonHelper.getDefaultLanguage()));
			// The tag is how the shared listener knows which answer was tapped.
			button.setTag(answer);
			button.setOnClickListener(listener);
			radioGroup.addView(button);
		}
	}
	
	@Override
	public void onBackPressed(){
		// A null poll (the missing-id case) or a non-obligatory one lets back close the screen. An
		// obligatory poll can only be left through accept.
		if(polling==null || !polling.getIsObligatory()){
			finish();
		}
	}

}
