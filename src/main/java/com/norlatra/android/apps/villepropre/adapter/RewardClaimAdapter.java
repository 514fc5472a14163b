/*
 * Shows rewards in an AdapterView. Each row gets its picture through Picasso and an overlay
 * whenever the current user has fewer points than the reward costs. Tapping a row stores the
 * reward's id, name and points as preferences through AppUtils and then checks the stored profile
 * from ProfileStore. If the profile is incomplete, a dialog offers to open UpdateProfileActivity;
 * otherwise DetailRecompenseActivity.showConfirmDialog receives the reward's name and points. The
 * userProfile field is shared by getView and isProfileComplete, and each of them reloads it before
 * use.
 */
package com.norlatra.android.apps.villepropre.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.activity.DetailRecompenseActivity;
import com.norlatra.android.apps.villepropre.activity.UpdateProfileActivity;
import com.norlatra.android.apps.villepropre.model.Reward;
import com.norlatra.android.apps.villepropre.model.UserProfile;
import com.norlatra.android.apps.villepropre.util.AppUtils;
import com.norlatra.android.apps.villepropre.util.ProfileStore;

import java.util.ArrayList;
import java.util.List;

public class RewardClaimAdapter extends BaseAdapter {

	private Context context;
	private List<Reward> rewards = new ArrayList<Reward>();
    /**
     * Preference keys under which the tapped reward's id, points and name are saved.
     */
    private static String KEY_REWARD_ID="reward_id";
    private static String KEY_REWARD_POINT="reward_point";
    private static String KEY_REWARD_NAME="reward_name";
    boolean profileComplete=false;
    private UserProfile userProfile ;

	public RewardClaimAdapter(Context context, List<Reward> rewards) {
		this.context = context;
		this.rewards = rewards;
        userProfile=new UserProfile();

	}

	/**
	 * Package-private access to the id key, so other classes in this package can read the saved
	 * reward id.
	 */
	static String getRewardIdKey () {
		return KEY_REWARD_ID ;
	}







    /**
     * Returns false when no user is stored. It returns true only when name, email, address,
     * civility and tel are all non-null and the birth date is not 0. For example, a profile with
     * every text field set but a birth date of 0 counts as incomplete.
     */
    private boolean isProfileComplete() {
         // Reset on every call so that an earlier true result cannot carry over.
         profileComplete=false;

        if(null!= ProfileStore.loadCurrentUser(context))
        {
            userProfile = ProfileStore.loadCurrentUser(context);
           if( userProfile.getName()!=null
                   && userProfile.getEmail()!=null
                    && userProfile.getAddress()!=null
                    && userProfile.getBirthDate()!=0
                     && userProfile.getCivility()!=null
                    && userProfile.getTel()!=null)
               profileComplete= true ;

        }

        return profileComplete;
    }

    /**
     * The dialog has no title bar and cannot be closed by touching outside it. The cancel area
     * only dismisses it. The save area opens UpdateProfileActivity and then dismisses it.
     */
    private void showUpdateProfileDialog() {
        final Dialog dialog = new Dialog(context,R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


        LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View dialogLayout = inflater.inflate( R.layout.item_dialog_message, null, false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setTitle(context.getString(R.string.app_name));



        dialog.setContentView(dialogLayout);
        dialog.show();



        // Looked up on the inflated layout after show(); both views come from item_dialog_message.
        LinearLayout cancelLayout=(LinearLayout)dialogLayout.findViewById(R.id.layout_annuller);
        LinearLayout layout_enregister=(LinearLayout)dialogLayout.findViewById(R.id.layout_enregister);
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layout_enregister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UpdateProfileActivity.class);
                context.startActivity(intent);

                dialog.dismiss();
            }
        });




    }

    @Override
	public int getCount() {
		return rewards.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {





		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A recycled row is reused as it is; a new one is inflated only when the AdapterView
		// passes null.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_child, null);

		}

		ImageView imgReword= (ImageView) convertView.findViewById(R.id.imgReword);
		RelativeLayout layout_calque_reward=(RelativeLayout)convertView.findViewById(R.id.layout_calque_reward);

		// With no picture URL the recycled image view shows the placeholder.
		if(rewards.get(position).getPicture()!=null) {

			// The placeholder shows while the remote picture loads, and fit() scales the picture
			// to the image view's bounds.
			RequestCreator creator = Picasso.with(context).load(rewards.get(position).getPicture());
			creator.placeholder(R.drawable.giftplaceholder);
			creator.fit();
			creator.into(imgReword);

		} else {
			Picasso.with(context).load(R.drawable.giftplaceholder).into(imgReword);
		}
		// overlay the reward while the user has fewer points than it costs
		if(null!=ProfileStore.loadCurrentUser(context)&&rewards!=null) {
			// Both point values are strings that are parsed as ints. For example, a user with "40"
			// points against a reward costing "50" gives 40 < 50, so the overlay is visible; at
			// "60" points it is hidden. If no user is stored, or the user's points are null, the
			// overlay's visibility is not changed here.
			userProfile = ProfileStore.loadCurrentUser(context);
			if (userProfile.getPoint() != null)
				if (Integer.parseInt(userProfile.getPoint()) < Integer.parseInt(rewards.get(position).getPoint()))
					layout_calque_reward.setVisibility(LinearLayout.VISIBLE);
				else
					layout_calque_reward.setVisibility(LinearLayout.INVISIBLE);
		}


		// The listener is set again on every getView call, so a recycled row always acts on the
		// reward at its current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {

				// The reward is saved before the profile check, so these preferences are written
				// even when the update-profile dialog appears instead of the confirmation.
				AppUtils.savePreference(getRewardIdKey(), rewards.get(position).getRewardId(), context);
				AppUtils.savePreference(KEY_REWARD_NAME, rewards.get(position).getName(), context);
				AppUtils.savePreference(KEY_REWARD_POINT, rewards.get(position).getPoint(), context);


				if(!isProfileComplete()){

					showUpdateProfileDialog();
				}else {

					// A static call, so it needs no reference to a DetailRecompenseActivity
					// instance.
					DetailRecompenseActivity.showConfirmDialog(rewards.get(position).getName(),
							rewards.get(position).getPoint());

				}


			}
		});

		return convertView;

	}




	}
