/*
 * Runs the document-upload step of opening an account. The user attaches passport and address
 * images for the primary holder and draws a signature for them in a dialog; when the model reports
 * a joint account, the co-holder does the same. Images come from the camera or the gallery after a
 * storage permission check, and buttonClickedNumber remembers which slot a returned image fills.
 * Images stored in the "OpenAccount" preferences are shown again on create, and activateButton
 * rechecks Next after each change. Next writes the images back and starts Step10 in a fresh task.
 */
package com.example.ui.open_account;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.R;
import com.example.ui.open_account.models.OpenAccountActivity;
import com.example.ui.open_account.models.OpenAccountModel;
import com.example.util.Convert;
import com.example.util.ParentViewTouchListener;
import com.example.util.SignatureView;
import com.example.util.SystemInfo;
import com.example.util.show;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

@SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
public class Step9 extends OpenAccountActivity implements View.OnClickListener {

    // Request code for both the camera permission request and the camera capture result;
    // checkPermission and onRequestPermissionsResult rely on it differing from REQ_GALLERY.
    private final int REQ_CAMERA = 200;

    private final int REQ_GALLERY = 100;

    // Slot chosen by the last upload button: 1 primary passport, 2 primary address, 3 joint
    // passport, 4 joint address; 0 or any other value makes onActivityResult place no image.
    private int buttonClickedNumber = 0;

    // Set just before the signature dialog opens so SignatureLayout knows which holder's view and
    // flag to update on save.
    private boolean isPrimary = true;

    @BindView(R.id.btn_upload_joint_address)
    Button btnUploadJointAddress;

    @BindView(R.id.btn_upload_joint_passport)
    Button btnUploadJointPassport;

    @BindView(R.id.btn_upload_primay_address)
    Button btnUploadPrimaryAddress;

    @BindView(R.id.btn_upload_primay_passport)
    Button btnUploadPrimaryPassport;

    @BindView(R.id.btn_upload_next)
    Button btnUploadNext;

    @BindView(R.id.img_upload_joint_address)
    ImageView imgUploadJointAddress;

    @BindView(R.id.img_upload_joint_passport)
    ImageView imgUploadJointPassport;

    @BindView(R.id.img_upload_primary_address)
    ImageView imgUploadPrimaryAddress;

    @BindView(R.id.img_upload_primary_passport)
    ImageView imgUploadPrimaryPassport;

    @BindView(R.id.upload_docs_back)
    Button btn_back;

    @BindView(R.id.upload_co_holder_view)
    LinearLayout uploadCoHolderView;


    @BindView(R.id.upload_doc_primary_signature_view)
    ImageView primarySignatureView;

    @BindView(R.id.upload_doc_joint_signature_view)
    ImageView jointSignatureView;

    @BindView(R.id.upload_scrollview)
    ScrollView uploadScrollview;


    // Signature flags gate Next; onCreate sets jointSigned to true for a single-holder account so
    // only the primary signature is required.
    private boolean primarySigned = false;

    private boolean jointSigned = false;

    // Current signature dialog; SignatureLayout dismisses it, so it must be assigned before the
    // layout's buttons can be pressed.
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A camera or gallery result may come back to a recreated screen.
        if (savedInstanceState != null) {
            cameraFilePath = savedInstanceState.getString("cameraFilePath");
            buttonClickedNumber = savedInstanceState.getInt("buttonClickedNumber");
        }
        SystemInfo.setOrientation(this);
        setContentView(R.layout.activity_upload_document);
        ButterKnife.bind(this);

        // For a single-holder account the co-holder section is hidden, but its views are still
        // bound and read.
        uploadCoHolderView.setVisibility(OpenAccountModel.getModel().isJoint()?
                View.VISIBLE:View.GONE);

        if(!OpenAccountModel.getModel().isJoint())
            jointSigned = true;

        btnUploadPrimaryAddress.setOnClickListener(this);
        btnUploadPrimaryPassport.setOnClickListener(this);
        btnUploadJointAddress.setOnClickListener(this);
        btnUploadJointPassport.setOnClickListener(this);
        primarySignatureView.setOnClickListener(this);
        jointSignatureView.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btnUploadNext.setOnClickListener(this);
        uploadScrollview.setOnTouchListener(new ParentViewTouchListener(this));

        // Keys map to slots: 0.bin primary passport, 1.bin primary address, 2.bin joint passport,
        // 3.bin joint address, 4.bin primary signature, 5.bin joint signature; a missing key
        // leaves that view as laid out.
        SharedPreferences preferences = getSharedPreferences("OpenAccount", MODE_PRIVATE);

        String pID = preferences.getString("0.bin", null);
        if (pID != null) {
            imgUploadPrimaryPassport.setImageBitmap(Convert.base64ToBitMap(pID));
            imgUploadPrimaryPassport.setVisibility(View.VISIBLE);
        }

        String pAddress = preferences.getString("1.bin", null);
        if (pAddress != null) {
            imgUploadPrimaryAddress.setImageBitmap(Convert.base64ToBitMap(pAddress));
            imgUploadPrimaryAddress.setVisibility(View.VISIBLE);
        }

        String pSign = preferences.getString("4.bin", null);
        if (pSign != null) {
            primarySignatureView.setImageBitmap(Convert.base64ToBitMap(pSign));
            // A restored signature counts as signed, so the user need not sign again.
            primarySigned = true;
        }

        String jID = preferences.getString("2.bin", null);
        if (jID != null) {
            imgUploadJointPassport.setImageBitmap(Convert.base64ToBitMap(jID));
            imgUploadJointPassport.setVisibility(View.VISIBLE);
        }

        String jAddress = preferences.getString("3.bin", null);
        if (jAddress != null) {
            imgUploadJointAddress.setImageBitmap(Convert.base64ToBitMap(jAddress));
            imgUploadJointAddress.setVisibility(View.VISIBLE);
        }

        String jSign = preferences.getString("5.bin", null);
        if (jSign != null) {
            jointSignatureView.setImageBitmap(Convert.base64ToBitMap(jSign));
            jointSigned = true;
        }

        // Runs after restoring so Next reflects images saved on an earlier visit; it also follows
        // setOnClickListener, which would otherwise leave Next clickable.
        activateButton();
    }

    @Override
    public void onClick(View v) {

        // Views are told apart by id; the four upload buttons record their slot before the source
        // dialog opens because the image comes back later in onActivityResult.
        if (v.getId() == R.id.upload_docs_back) {

            onBackPressed();
        } else if (v.getId() == R.id.upload_doc_primary_signature_view) {

            // Each press builds a new dialog with a fresh SignatureLayout; touching outside does
            // not close it, so only Save or Cancel dismisses it.
            isPrimary = true;
            dialog = new Dialog(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(new SignatureLayout(this));
            dialog.show();
        } else if (v.getId() == R.id.upload_doc_joint_signature_view) {

            isPrimary = false;
            dialog = new Dialog(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(new SignatureLayout(this));
            dialog.show();
        } else if (v.getId() == R.id.btn_upload_primay_passport) {

            buttonClickedNumber = 1;
            askForSource();
        } else if (v.getId() == R.id.btn_upload_primay_address) {

            buttonClickedNumber = 2;
            askForSource();
        } else if (v.getId() == R.id.btn_upload_joint_passport) {

            buttonClickedNumber = 3;
            askForSource();
        } else if (v.getId() == R.id.btn_upload_joint_address) {

            buttonClickedNumber = 4;
            askForSource();
        }else if (v.getId() == R.id.btn_upload_next) {

            // The primary signature is checked first, so when both are missing only the primary
            // alert shows.
            if(!primarySigned)
                new show().showAlert(getString(R.string.signature_empty_alert), this);
            else if(!jointSigned)
                new show().showAlert(getString(R.string.joint_signature_empty_alert), this);
            else{
                SharedPreferences preferences = getSharedPreferences("OpenAccount", MODE_PRIVATE);
                // Each view read here must hold a BitmapDrawable or the cast fails; activateButton
                // keeps Next unclickable until the primary images and signature exist.
                preferences.edit().putString("0.bin", Convert.bitmapToBase64(((BitmapDrawable) imgUploadPrimaryPassport.getDrawable()).getBitmap())).apply();// primary
                preferences.edit().putString("1.bin", Convert.bitmapToBase64(((BitmapDrawable) imgUploadPrimaryAddress.getDrawable()).getBitmap())).apply();// primary
                preferences.edit().putString("4.bin", Convert.bitmapToBase64(((BitmapDrawable) primarySignatureView.getDrawable()).getBitmap())).apply();

                if(OpenAccountModel.getModel().isJoint()){
                    preferences.edit().putString("2.bin", Convert.bitmapToBase64(((BitmapDrawable) imgUploadJointPassport.getDrawable()).getBitmap())).apply();
                    preferences.edit().putString("5.bin", Convert.bitmapToBase64(((BitmapDrawable) jointSignatureView.getDrawable()).getBitmap())).apply();
                    // The joint address image is stored only when the co-holder's permanent
                    // address differs; otherwise 3.bin keeps whatever it held before.
                    if(!OpenAccountModel.getModel().samePermanentAddress())
                        preferences.edit().putString("3.bin", Convert.bitmapToBase64(((BitmapDrawable) imgUploadJointAddress.getDrawable()).getBitmap())).apply();
                }

                Intent intent = new Intent(this, Step10.class);
                // CLEAR_TASK together with NEW_TASK removes this screen and the earlier steps from
                // the back stack, so Back from Step10 does not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    private void activateButton(){
        // Next is allowed when both primary images and the primary signature exist; a joint
        // account also needs the co-holder's passport and signature, plus the co-holder's address
        // image when the addresses differ.
        boolean allGood = imgUploadPrimaryPassport.getDrawable() != null && imgUploadPrimaryAddress.getDrawable() != null && primarySigned;

        if(OpenAccountModel.getModel().isJoint()){
            if(OpenAccountModel.getModel().samePermanentAddress())
                allGood = allGood && imgUploadJointPassport.getDrawable() != null && imgUploadPrimaryAddress.getDrawable() != null && jointSigned;
            else
                allGood = allGood && imgUploadJointPassport.getDrawable() != null && imgUploadJointAddress.getDrawable() != null && jointSigned;
        }

        // Clicks are switched off and the text greyed rather than disabling the view; an
        // unclickable button ignores taps.
        btnUploadNext.setClickable(allGood);
        btnUploadNext.setTextColor(allGood? getColor(R.color.theme_accent): Color.LTGRAY);
    }

    // Shows the items of source_array under a black title; item 0 picks the camera and any other
    // item picks the gallery.
    private void askForSource(){
        String title = getString(R.string.select_source_title);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.BLACK);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder( title );
        stringBuilder.setSpan(foregroundColorSpan, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(stringBuilder)
                .setItems(R.array.source_array, (dialog, which) -> checkPermission(which == 0 ? REQ_CAMERA : REQ_GALLERY))
                .create()
                .show();
    }

    // Storage write permission is requested with the source as its request code, so
    // onRequestPermissionsResult can resume the same source after a grant; if it is already
    // granted, the source opens right away.
    private void checkPermission(int reqSource) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    reqSource);
        } else {
            if (reqSource == REQ_CAMERA) openCamera();
            else openGallery();
        }
    }

    @SuppressLint("IntentReset")
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        String[] mimeTypes = {"image/jpeg", "image/png"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(intent, REQ_GALLERY);
    }

    private void openCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // createImageFile also sets cameraFilePath, which onActivityResult reads; the camera
            // writes to a content URI from the FileProvider authority for that file.
            File imgCapPath = createImageFile();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this,
                    "com.example.provider", imgCapPath));

            startActivityForResult(intent, REQ_CAMERA);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a recreated screen can still read the camera image and place it in the right
        // slot.
        outState.putString("cameraFilePath", cameraFilePath);
        outState.putInt("buttonClickedNumber", buttonClickedNumber);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick skips loading, but Next is still rechecked below.
        if (resultCode == Activity.RESULT_OK) {
            InputStream imageStream = null;
            // Camera results are read from the saved file path because the capture intent wrote to
            // that file; gallery results carry their URI in data.
            Uri imageUri = requestCode == REQ_CAMERA? Uri.parse(cameraFilePath): data.getData();
            try {
                // requireNonNull throws if the result has no URI; a missing file only prints a
                // trace and leaves the stream null.
                imageStream = getContentResolver().openInputStream(Objects.requireNonNull(imageUri));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // For example, after the joint passport button buttonClickedNumber is 3, so the
            // decoded image goes to imgUploadJointPassport and is made visible.
            switch (buttonClickedNumber) {
                case 1:
                    imgUploadPrimaryPassport.setImageBitmap(BitmapFactory.decodeStream(imageStream));
                    imgUploadPrimaryPassport.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    imgUploadPrimaryAddress.setImageBitmap(BitmapFactory.decodeStream(imageStream));
                    imgUploadPrimaryAddress.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    imgUploadJointPassport.setImageBitmap(BitmapFactory.decodeStream(imageStream));
                    imgUploadJointPassport.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    imgUploadJointAddress.setImageBitmap(BitmapFactory.decodeStream(imageStream));
                    imgUploadJointAddress.setVisibility(View.VISIBLE);
                    break;
            }
            try {
                if (imageStream != null) imageStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        activateButton();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first grant result is checked, matching the single permission requested; a
        // denial shows a toast and opens nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode){
                case REQ_CAMERA:
                    openCamera();
                    break;
                case REQ_GALLERY:
                    openGallery();
                    break;
            }
        } else {
            Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
        }
    }

    private String cameraFilePath;
    private File createImageFile() throws IOException {
        // The timestamp to the second, plus the random part createTempFile adds, keeps names
        // distinct, giving JPEG_yyyyMMdd_HHmmss_ then random digits and .jpg.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";

        // Created in the app-specific DCIM folder on external storage.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                getExternalFilesDir(Environment.DIRECTORY_DCIM)      /* directory */
        );

        // Save the file path so the captured image can be read in onActivityResult
        cameraFilePath = "file://" + image.getAbsolutePath();

        return image;
    }

    // Vertical layout shown in the signature dialog, with a grey row of Save, Clear and Cancel
    // above a SignatureView; as an inner class it updates the enclosing screen's views, flags and
    // dialog.
    public class SignatureLayout extends LinearLayout implements View.OnClickListener{

        private SignatureView view;

        public SignatureLayout(Context context) {
            super(context);
            this.setOrientation(VERTICAL);
            LinearLayout buttonsLayout = buttonsLayout();
            view = new SignatureView(context);

            addView(buttonsLayout);
            addView(view);
        }

        private LinearLayout buttonsLayout(){
            LinearLayout linearLayout = new LinearLayout(getContext());
            Button saveBtn = new Button(getContext());
            Button clearBtn = new Button(getContext());
            Button cancelBtn = new Button(getContext());

            linearLayout.setOrientation(HORIZONTAL);
            linearLayout.setBackgroundColor(Color.GRAY);

            saveBtn.setText(R.string.singature_save_button);
            saveBtn.setTag("Save");
            saveBtn.setOnClickListener(this);

            clearBtn.setText(R.string.signature_clear_button);
            clearBtn.setTag("Clear");
            clearBtn.setOnClickListener(this);

            cancelBtn.setText(R.string.signature_cancel_button);
            cancelBtn.setTag("Cancel");
            cancelBtn.setOnClickListener(this);

            linearLayout.addView(saveBtn);
            linearLayout.addView(clearBtn);
            linearLayout.addView(cancelBtn);

            return linearLayout;
        }


        @Override
        public void onClick(View v) {
           // Buttons are told apart by their tags; any tag other than save or cancel clears the
           // drawing, which is the Clear button.
           String tag = v.getTag().toString().trim();

           if(tag.equalsIgnoreCase("save")){
               // An empty drawing shows the same alert as an unsigned Next and keeps the dialog
               // open.
               if(view.NotSigned())
                   new show().showAlert(getString(R.string.signature_empty_alert), Step9.this);
               else{

                   if(isPrimary){
                       primarySigned = true;
                       // isPrimary picks which holder's view and flag receive the signature
                       // bitmap.
                       primarySignatureView.setImageBitmap(view.getSignature());
                   }else{
                       jointSigned = true;
                       jointSignatureView.setImageBitmap(view.getSignature());
                   }

                   // Next is rechecked before dismissing, so the button state changes as soon as
                   // the signature is saved.
                   activateButton();

                   dialog.dismiss();
               }
           }else if(tag.equalsIgnoreCase("cancel")){
               dialog.dismiss();
           }else{
               view.clearSignature();
           }
        }
    }
}
