/*
 * Binds three kinds of list rows from one view holder: bindReclamation fills a user's own claim
 * row with picture, date, address, a status style and a delete action, bindGift fills a reward
 * row, and bindItem fills a feed row that is either a full-width banner or a claim card. The
 * constructor looks up every view that any of these layouts might hold, and findViewById leaves a
 * field null when its view is absent from the inflated layout, so only the bind method that
 * matches the inflated layout may be called. Images load asynchronously through Picasso. Click
 * handlers capture the bound post and either open a detail screen, open a banner's link, or ask
 * MesReclamationsFragment to confirm a deletion.
 */
package com.norlatra.android.apps.villepropre.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.activity.DetailReclamationActivity;
import com.norlatra.android.apps.villepropre.app.AppController;
import com.norlatra.android.apps.villepropre.fragment.MesReclamationsFragment;
import com.norlatra.android.apps.villepropre.logging.Logger;
import com.norlatra.android.apps.villepropre.model.Post;
import com.norlatra.android.apps.villepropre.model.Reward;
import com.norlatra.android.apps.villepropre.util.AppUtils;
import com.norlatra.android.apps.villepropre.util.NetworkChecker;

public class GiftViewHolder extends RecyclerView.ViewHolder {
    private ImageView profileImage;
    private ImageView wasteImage;
    private TextView personName;
    private TextView personDate;
    private TextView address;
    private ImageView statusIcon;
    private TextView statusText;
    private TextView categoryText;
    /**
     * Taken from AppController rather than from the item view, and used for resources, analytics
     * strings and starting activities, which is why the intents started from it add
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private Context context;
    private LinearLayout infoLayout;
    private ImageView badgeImage;
    private ImageView categoryImage;
    /**
     * Queried inside click handlers rather than at bind time, so connectivity is checked at the
     * moment the user taps.
     */
    NetworkChecker networkChecker;
    private RelativeLayout claimLayout;
    private ImageView bannerImage;
    private ImageView claimImage;
    private TextView claimDate;
    private LinearLayout deleteLayout;
    private TextView claimAddress;
    private LinearLayout statusLayout;
    private TextView claimStatus;
    private ImageView statusButton;
    private ImageView giftImage;
    private TextView giftDate;
    private TextView giftTitle;
    private TextView giftCode;
    public GiftViewHolder(View itemView) {
        super(itemView);
        getAdapterPosition();
        context = AppController.getInstance();
        networkChecker = new NetworkChecker(context);

        // Views of the feed card and banner used by bindItem.
        claimLayout = (RelativeLayout) itemView.findViewById(R.id.layoutRecGlobal);
        infoLayout = (LinearLayout) itemView.findViewById(R.id.layout_information_txt);
        profileImage = (ImageView) itemView.findViewById(R.id.imgProfil);
        wasteImage = (ImageView) itemView.findViewById(R.id.imgDechet);
        personName = (TextView) itemView.findViewById(R.id.txt_pers_nom);
        personDate = (TextView) itemView.findViewById(R.id.txt_pers_date);
        address = (TextView) itemView.findViewById(R.id.txtAdresse);
        badgeImage = (ImageView) itemView.findViewById(R.id.imgBadgeListingRec);
        bannerImage = (ImageView) itemView.findViewById(R.id.imgBanner);
        categoryImage = (ImageView) itemView.findViewById(R.id.img_category_claim);
        categoryText = (TextView) itemView.findViewById(R.id.txt_category_claim);
        statusIcon = (ImageView) itemView.findViewById(R.id.imgStatusRec);
        statusText = (TextView) itemView.findViewById(R.id.txtStatusRec);

        // Views of the own-claims row used by bindReclamation.
        claimImage = (ImageView) itemView.findViewById(R.id.img_mes_reclamation);
        claimDate = (TextView) itemView.findViewById(R.id.dateMesRec);
        claimStatus = (TextView) itemView.findViewById(R.id.txtStatus_reclamation);
        deleteLayout = (LinearLayout) itemView.findViewById(R.id.layout_delete_reclamation);
        statusLayout = (LinearLayout)itemView.findViewById(R.id.layout_status_mes_reclamation);
        claimAddress = (TextView)itemView.findViewById(R.id.txt_adress);
        statusButton = (ImageView)itemView.findViewById(R.id.btnStatusMesRec);

        // Views of the reward row used by bindGift.
        giftImage = (ImageView)itemView.findViewById(R.id.imgCadeaux);
        giftDate = (TextView)itemView.findViewById(R.id.txtDateCadeaux);
        giftTitle = (TextView)itemView.findViewById(R.id.txtTitreCadeaux);
        giftCode = (TextView)itemView.findViewById(R.id.txtCodeCadeaux);

        ImageView partnersImage = (ImageView)itemView.findViewById(R.id.imgPartners);
        TextView partnersName = (TextView) itemView.findViewById(R.id.txtNamePartners);
    }

    /**
     * Fields are set one by one from the post, and several are set only when present, so a
     * recycled holder can keep values from the post it showed before wherever a value is null.
     */
    public void bindReclamation(final Post post){

        // With no small picture URL no load is started, and the image view keeps whatever it
        // showed before.
        if(post.getPictureSmall() != null){
            String url = post.getPictureSmall();
            RequestCreator requestCreator = Picasso.with(claimImage.getContext()).load(url);
            requestCreator.placeholder(R.drawable.placeholderlisting);
            requestCreator.centerCrop();
            requestCreator.fit();
            requestCreator.into(claimImage);
        }

        if(post.getCreated() != null){
            // the creation date is given in seconds
            long time = Long.parseLong(post.getCreated());
            // Multiplying by 1000 gives milliseconds for formatDate, for example "1500000000"
            // becomes 1500000000000; a non-numeric string makes parseLong throw
            // NumberFormatException.
            time = time * 1000;

            claimDate.setText(AppUtils.formatDate(time));

        }


        if(post.getAddress() != null){
            claimAddress.setText(post.getAddress());
        } else{
            // A dash is written for a missing address so that a recycled row never keeps an
            // earlier claim's address.
            claimAddress.setText("-");
        }

        // Status 0 and any id outside 1 to 5 leave the status views as the previous binding set
        // them. Each known id sets the icon, the text colour and the layout background together;
        // ids 1, 2 and 4 show the delete action, while 3 and 5 hide it with INVISIBLE, so the row
        // keeps its space.
        if(post.getStatusId() != 0){


            if(post.getStatusId() == 1){

                statusButton.setBackgroundResource(R.drawable.enattentefull);
                claimStatus.setText(post.getStatusName());
                claimStatus.setTextColor(context.getResources().getColor(R.color.bg_localisation_default));

                statusLayout.setBackgroundResource(R.drawable.mes_rec_selector_btn_enattent);
                deleteLayout.setVisibility(View.VISIBLE);

            } else if(post.getStatusId() == 5){

                statusButton.setBackgroundResource(R.drawable.encours);
                claimStatus.setText(post.getStatusName());
                claimStatus.setTextColor(context.getResources().getColor(R.color.orange_point));

                statusLayout.setBackgroundResource(R.drawable.mes_rec_selector_btn);
                deleteLayout.setVisibility(View.INVISIBLE);


            } else  if(post.getStatusId() == 3){
                statusButton.setBackgroundResource(R.drawable.effectue);
                claimStatus.setText(post.getStatusName());
                claimStatus.setTextColor(context.getResources().getColor(R.color.colorPrimary));

                statusLayout.setBackgroundResource(R.drawable.mes_rec_selector_btn_valider);
                deleteLayout.setVisibility(View.INVISIBLE);

            } else if(post.getStatusId() == 2){
                statusButton.setBackgroundResource(R.drawable.circle_gold);
                claimStatus.setText(post.getStatusName());
                claimStatus.setTextColor(context.getResources().getColor(R.color.gold_color));

                statusLayout.setBackgroundResource(R.drawable.mes_rec_selector_btn_approver);
                deleteLayout.setVisibility(View.VISIBLE);

            } else if(post.getStatusId() == 4){
                statusButton.setBackgroundResource(R.drawable.banni);
                claimStatus.setText(post.getStatusName());
                claimStatus.setTextColor(context.getResources().getColor(R.color.colorRedBanni));

                statusLayout.setBackgroundResource(R.drawable.mes_rec_selector_btn_banni);
                deleteLayout.setVisibility(View.VISIBLE);

            }
        }

        // The listener is replaced on every bind, so a tap always targets the post bound now, even
        // after recycling. The analytics event is sent on every tap, but the confirmation dialog
        // opens only while connected; an offline tap shows nothing.
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppController.getInstance().sendEvent(context.getString(R.string.tag_analytic_list_reclamation),
                        null,
                        context.getString(R.string.tag_analytic_action_suppression_reclamation));

                if(networkChecker.isConnected()){
                    MesReclamationsFragment.showDeleteDialog(post.getPostId());
                } 
            }
        });
    }

    /**
     * Each field is written only when the reward supplies it, so a null name, code, date or
     * picture leaves what a previously bound reward put there.
     */
    public void bindGift(Reward reward){

        if(reward.getName() != null){
            giftTitle.setText(reward.getName());
        }

        if(reward.getCode() != null){
            giftCode.setText(reward.getCode());
        }

        if(reward.getCreated() != null){
            // The creation value holds seconds and is turned into milliseconds before formatting,
            // as in bindReclamation, and it must be numeric for parseLong.
            long time = Long.parseLong(reward.getCreated());
            time = time * 1000;

            giftDate.setText(AppUtils.formatDate(time));
        }

        if(reward.getPicture() != null){
            RequestCreator requestCreator = Picasso.with(giftImage.getContext()).load(reward.getPicture());
            requestCreator.centerCrop();
            requestCreator.fit();
            requestCreator.into(giftImage);
        }


    }

    /**
     * Builds a VIEW intent for the string and starts it only when an installed activity can handle
     * it, so an unhandled link is ignored instead of raising ActivityNotFoundException.
     */
    public void openUrl(String s) {
        Uri URL = Uri.parse(s);
        Intent intent1 = new Intent(Intent.ACTION_VIEW, URL);

        if (intent1.resolveActivity(context.getPackageManager()) != null) {
            // NO_HISTORY keeps the opened screen off the back stack once the user leaves it;
            // NEW_TASK lets startActivity work from a context that is not an Activity, and
            // together with MULTIPLE_TASK it opens a new task on every call.
            intent1.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

            context.startActivity(intent1);
        }
    }

    /**
     * The post type chooses the layout: "banner", in any letter case, hides the claim card and
     * shows only the banner image, and any other type does the reverse. getPostType must not
     * return null, or equalsIgnoreCase throws.
     */
    public void bindItem(final Post post){

        if(post.getPostType().equalsIgnoreCase("banner")){
            claimLayout.setVisibility(View.GONE);
            bannerImage.setVisibility(View.VISIBLE);

            // The click listener is attached only when an image URL exists; a tap opens the
            // banner's headline string as a link, but only while connected and only when that
            // string is non-null.
            if(post.getBanner().getImageUrl() != null){
                RequestCreator requestCreator = Picasso.with(bannerImage.getContext()).load(post.getBanner().getImageUrl());
                requestCreator.fit();
                requestCreator.into(bannerImage);

                bannerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(networkChecker.isConnected()){
                            if(post.getBanner().getHeadline() != null){
                                openUrl(post.getBanner().getHeadline());
                            }
                        }
                    }
                });
            }
        } else{
            bannerImage.setVisibility(View.GONE);
            claimLayout.setVisibility(View.VISIBLE);

            // Claim rows need a non-null user and category, because their getters are dereferenced
            // without checks here and in the click handlers.
            if(post.getUser().getPictureUrlSmall() != null){
                String profileUrl = post.getUser().getPictureUrlSmall();
                RequestCreator requestCreator = Picasso.with(profileImage.getContext()).load(profileUrl);
                requestCreator.centerCrop();
                requestCreator.fit();
                requestCreator.into(profileImage);
            }


            if(post.getPictureSmall() != null){
                String urlImg = post.getPictureSmall();

                RequestCreator requestCreator = Picasso.with(wasteImage.getContext()).load(urlImg);

                requestCreator.placeholder(R.drawable.placeholderlisting);
                requestCreator.centerCrop();

                requestCreator.fit();
                requestCreator.into(wasteImage);

            }


            // Same id-to-icon mapping as bindReclamation, applied to the feed card's icon only; an
            // unknown id keeps the previous icon and text.
            if(post.getStatusId() != 0){
                Logger.logVerbose("Adapter", "Status name >> "+post.getStatusName());

                if(post.getStatusId() == 1){
                    statusIcon.setBackgroundResource(R.drawable.enattentefull);
                    statusText.setText(post.getStatusName());
                } else if(post.getStatusId() == 2){
                    statusIcon.setBackgroundResource(R.drawable.circle_gold);
                    statusText.setText(post.getStatusName());
                } else if(post.getStatusId() == 5){
                    statusIcon.setBackgroundResource(R.drawable.encours);
                    statusText.setText(post.getStatusName());
                } else if(post.getStatusId() == 3){
                    statusIcon.setBackgroundResource(R.drawable.effectue);
                    statusText.setText(post.getStatusName());
                } else if(post.getStatusId() == 4){
                    statusIcon.setBackgroundResource(R.drawable.banni);
                    statusText.setText(post.getStatusName());
                }
            }


            if(post.getCreated() != null) {
                long time = Long.parseLong(post.getCreated());
                time = time * 1000;

                personDate.setText(AppUtils.formatDate(time));
            }

            // Tapping the waste picture opens DetailReclamationActivity with the post's fields as
            // extras under fixed keys; dateRec carries the raw seconds string, not the formatted
            // date.
            wasteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DetailReclamationActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("urlUser", post.getUser().getPictureUrlSmall());
                    bundle.putString("urlImageDechet", post.getPictureSmall());
                    bundle.putString("title", post.getUser().getName());
                    bundle.putString("dateRec", post.getCreated());
                    bundle.putString("adressRec", post.getAddress());
                    bundle.putString("lat", post.getLat());
                    bundle.putString("lang", post.getLng());
                    bundle.putString("desc", post.getTitle());
                    bundle.putString("status_name", post.getStatusName());
                    bundle.putInt("status_id", post.getStatusId());

                    bundle.putString("linkShare", post.getPostLink());
                    bundle.putString("photoBadge", post.getUser().getBadgePicture());
                    bundle.putString("picBig", post.getPicture());
                    bundle.putString("city", post.getCity());

                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });

            // Puts the same extras as the waste-picture handler except picBig, which this handler
            // leaves out.
            profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DetailReclamationActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("urlUser", post.getUser().getPictureUrlSmall());
                    bundle.putString("urlImageDechet", post.getPictureSmall());
                    bundle.putString("title", post.getUser().getName());
                    bundle.putString("dateRec", post.getCreated());
                    bundle.putString("adressRec", post.getAddress());
                    bundle.putString("lat", post.getLat());
                    bundle.putString("lang", post.getLng());
                    bundle.putString("desc", post.getTitle());
                    bundle.putString("status_name", post.getStatusName());
                    bundle.putInt("status_id", post.getStatusId());

                    bundle.putString("linkShare", post.getPostLink());
                    bundle.putString("photoBadge", post.getUser().getBadgePicture());
                    bundle.putString("city", post.getCity());

                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });

            // Puts the same extras as the profile-picture handler, again without picBig.
            infoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DetailReclamationActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("urlUser", post.getUser().getPictureUrlSmall());
                    bundle.putString("urlImageDechet", post.getPictureSmall());
                    bundle.putString("title", post.getUser().getName());
                    bundle.putString("dateRec", post.getCreated());
                    bundle.putString("adressRec", post.getAddress());
                    bundle.putString("lat", post.getLat());
                    bundle.putString("lang", post.getLng());
                    bundle.putString("desc", post.getTitle());
                    bundle.putString("status_name", post.getStatusName());
                    bundle.putInt("status_id", post.getStatusId());

                    bundle.putString("linkShare", post.getPostLink());
                    bundle.putString("photoBadge", post.getUser().getBadgePicture());
                    bundle.putString("city", post.getCity());

                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });

            // The log line already calls getName on getCategory, so a null category throws here
            // before the checks below.
            Logger.logVerbose("ADAPTER", "NAME : " + post.getCategory().getName());
            if(post.getCategory().getName() != null) categoryText.setText(post.getCategory().getName());

            if(post.getCategory().getPicture() != null){
                RequestCreator requestCreator = Picasso.with(categoryImage.getContext()).load(post.getCategory().getPicture());
                requestCreator.fit();
                requestCreator.into(categoryImage);
            }

            // The address view is filled from getCity, and only when getAddress is non-null.
            if(post.getAddress() != null) address.setText(post.getCity());

            if(post.getUser().getName() != null)personName.setText(post.getUser().getName());

            // A null badge URL leaves the badge's visibility as an earlier binding set it; an
            // empty string hides the badge, and any other value shows it and loads the image.
            if(post.getUser().getBadgePicture() != null){
                String url = post.getUser().getBadgePicture();
                if(!url.equalsIgnoreCase("")){
                    badgeImage.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(url).into(badgeImage);
                } else{
                    badgeImage.setVisibility(View.GONE);
                }
            }
        }

    }
}
