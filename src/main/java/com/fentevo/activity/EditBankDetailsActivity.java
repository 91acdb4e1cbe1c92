/*
 * Lets the user edit the payout account sent to the server: either a mobile number (type "1") or
 * bank details with a passbook photo (type "2"). onCreate fills the form from intent extras and
 * requests the bank list (service code 11) for the bank picker. Submit runs isValidate and then
 * posts the form as a multipart request (code 12); a successful reply sets BankFragment.isRefresh
 * and closes the screen. A photo comes from the camera or the gallery through onActivityResult,
 * and compressImage writes a resized JPEG whose path is kept in imagePath, the field
 * submitBankData sends.
 */
package com.fentevo.activity;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.fentevo.BaseActivity;
import com.fentevo.R;
import com.fentevo.bean.BankBean;
import com.fentevo.bean.CityBean;
import com.fentevo.components.ChoiceDialog;
import com.fentevo.dialog.BankDialog;
import com.fentevo.dialog.TransferDialog;
import com.fentevo.fragments.BankFragment;
import com.fentevo.parse.ParsingController;
import com.fentevo.requests.HttpAsyncRequester;
import com.fentevo.requests.MultiPartRequester;
import com.fentevo.utils.Const;
import com.fentevo.utils.ImageHelper;
import com.fentevo.utils.PreferenceHelper;
import com.fentevo.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Registered as the listener for both clicks and request replies: onClick dispatches by view
 * identity, onTaskCompleted by the service code passed to each requester.
 */
public class EditBankDetailsActivity extends BaseActivity {

    TextView tvBankNAme,tvTransferType;
    EditText etAccNo, etAccHolderName, etIfscCode,etMobile;
    Button btnSubmit;
    /**
     * bankId is the server id of the chosen bank, preset from the "bankid" extra and replaced by
     * the picker; photo_bank is the existing photo from the "bphoto" extra, used only for display
     * and to satisfy the photo check.
     */
    String bankId="",photo_bank="";
    ImageView ivProfilePic;
    /**
     * Empty until a successful bank list reply is parsed into this same list in onTaskCompleted.
     */
    ArrayList<BankBean> arlstBank=new ArrayList<>();
    /**
     * Request codes that let onActivityResult tell a camera result from a gallery result.
     */
    private final int TAKE_PICTURE = 1;
    private final int CHOOE_PHOTO_GALLARY = 2;
    /**
     * Holds the FileProvider URI handed to the camera as output, or the URI the gallery returns;
     * the camera branch only checks that it is set.
     */
    private Uri pictureUri = null;
    private Bitmap bitmap;
    /**
     * Local path of a newly chosen photo; while empty, submit omits the photo key and validation
     * relies on photo_bank instead.
     */
    private String imagePath = "";
    /**
     * "2" selects the bank section and "1" the mobile section; the value is the city_id of the
     * item picked in the transfer type dialog.
     */
    private String transferType="2";
    LinearLayout linMobile,linBank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_edit);
        initToolBarBlack(getString(R.string.bank_Details));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        tvBankNAme = findViewById(R.id.tvBankNAme);
        etAccNo = findViewById(R.id.etAccNo);
        ivProfilePic=findViewById(R.id.ivProfilePic);
        etAccHolderName = findViewById(R.id.etAccHolderName);
        etIfscCode = findViewById(R.id.etIfscCode);
        btnSubmit = findViewById(R.id.btnSubmit);
        tvTransferType = findViewById(R.id.tvTransferType);
        etMobile = findViewById(R.id.etMobile);
        linMobile = findViewById(R.id.linMobile);
        linBank = findViewById(R.id.linBank);
        // Hidden because the default transferType "2" shows the bank section.
        // showTransferTypeDialog swaps the two sections when the type changes.
        linMobile.setVisibility(View.GONE);
        tvTransferType.setOnClickListener(this);
        ivProfilePic.setOnClickListener(this);

        // Missing extras come back as null; the Utils.isEmpty guards below leave those fields
        // untouched, and a null bankId is caught later by isValidate.
        Intent intent=getIntent();
        String bankName=intent.getStringExtra("bankname");
        bankId=intent.getStringExtra("bankid");
        String accHolderName=intent.getStringExtra("holdername");
        String ifacCode=intent.getStringExtra("ifac");
        String accNo=intent.getStringExtra("accno");
        String mobile=intent.getStringExtra("mobile");
        photo_bank=intent.getStringExtra("bphoto");

        if(!Utils.isEmpty(bankName)){
            tvBankNAme.setText(bankName);
        }
        if(!Utils.isEmpty(accHolderName)){
            etAccHolderName.setText(accHolderName);
        }
        if(!Utils.isEmpty(ifacCode)){
            etIfscCode.setText(ifacCode);
        }
        if(!Utils.isEmpty(mobile)){
            etMobile.setText(mobile);
        }
        if(!Utils.isEmpty(accNo)){
            etAccNo.setText(accNo);
        }

        // The placeholder shows while the existing photo loads and stays if loading fails.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.image_thumb)
                .error(R.drawable.image_thumb)
                .priority(Priority.HIGH);

        if(!Utils.isEmpty(photo_bank)) {
            Glide.with(this).load(photo_bank).apply(options).into(ivProfilePic);
        }
        btnSubmit.setOnClickListener(this);
        tvBankNAme.setOnClickListener(this);
        // Fetched up front so the bank picker has entries; the progress dialog shown there is
        // removed in onTaskCompleted case 11.
        getBankList();
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference, so only these four views trigger an action.
        if(v==tvBankNAme){
            showBankDialog();
        }else if(v==btnSubmit){
            if(isValidate()){
                submitBankData();
            }
        }else if(v==ivProfilePic){
            showPictureDialog();
        }
        else if(v==tvTransferType){
            showTransferTypeDialog();
        }
    }

    private void showTransferTypeDialog() {

        // The dialog lists Const.getTransferType as CityBean items: getCity is the shown label and
        // getCity_id the type code stored in transferType.
        TransferDialog transferTypeDialog = new TransferDialog(this,"Select Account Type", Const.getTransferType()) {

            @Override
            public void onItemClick(CityBean accountType) {


                tvTransferType.setText(accountType.getCity());
                transferType=accountType.getCity_id();

                // Only "2" shows the bank section; any other code shows the mobile section.
                if(transferType.equalsIgnoreCase("2")) {
                    linBank.setVisibility(View.VISIBLE);
                    linMobile.setVisibility(View.GONE);
                }
                else {
                    linBank.setVisibility(View.GONE);
                    linMobile.setVisibility(View.VISIBLE);
                }
                dismiss();
            }

        };
        transferTypeDialog.show();

    }


    private void submitBankData(){

        // The dialog is removed only when the reply reaches onTaskCompleted case 12.
        Utils.showCustomeProgressDialog(this,false);

        HashMap<String, String> param=new HashMap<>();

        param.put("url",Const.SERVICE_URL.UPDATE_BANK_DETAIL);
        param.put("auth_token", "YOUR_AUTH_TOKEN");
        param.put("cust_device_imei",PreferenceHelper.getInstance(this).getImei());
        param.put("cust_code",PreferenceHelper.getInstance(this).getCustCode());

        // transferType decides which section's fields are sent; fields of the hidden section are
        // left out even if filled.
        param.put("acc_type",transferType);

        if("1".equals(transferType)){
            param.put("paytm_mobile",etMobile.getText().toString().trim());

        }else {

            param.put("bank_id",bankId);
            param.put("acc_num",etAccNo.getText().toString().trim());
            param.put("acc_holder_name",etAccHolderName.getText().toString().trim());
            param.put("ifsc_code",etIfscCode.getText().toString().trim());

            // Included only when a new photo was taken or picked; otherwise the key is absent from
            // the request.
            if (imagePath.length() > 0)
                param.put("photo_bank", imagePath);
        }

        // 12 is the service code that routes the reply to the matching case in onTaskCompleted.
        new MultiPartRequester(this,param,12,this);


    }
    @Override
    public boolean isValidate() {
        // The type is checked first because every later check depends on which section is in use.
        if(Utils.isEmpty(transferType)){
            Utils.showToast(this,"Please select Account type.");
            return false;
        }

        if(transferType.equalsIgnoreCase("1")) {
            if (Utils.isEmpty(etMobile.getText().toString().trim())) {
                etMobile.setError("Enter mobile number.");
                etMobile.requestFocus();
                return false;
            }
            else if (etMobile.getText().toString().trim().length()!=10) {
                etMobile.setError("Enter valid mobile no");
                etMobile.requestFocus();
                return false;
            }
        }
        else if(transferType.equalsIgnoreCase("2")) {

            // Checks stop at the first failure, and focus moves to the field that failed.
            if (Utils.isEmpty(bankId)) {
                Utils.showToastLong(this, "Select Bank");
                return false;
            } else if (Utils.isEmpty(etAccNo.getText().toString().trim())) {
                etAccNo.setError("Enter Account No");
                etAccNo.requestFocus();
                return false;
            } else if (Utils.isEmpty(etAccHolderName.getText().toString().trim())) {
                etAccHolderName.setError("Enter Holder Name");
                etAccHolderName.requestFocus();
                return false;
            } else if (Utils.isEmpty(etIfscCode.getText().toString().trim())) {
                etIfscCode.setError("Enter IFSC Code");
                etIfscCode.requestFocus();
                return false;
            }
            else if (Utils.isEmpty(photo_bank) && Utils.isEmpty(imagePath)) {
                Utils.showToast(this, "Please select bank photo.");
                return false;
            }
        }

        // A type other than "1" or "2" passes with no field checks.
        return true;
    }
    private void getBankList() {

        // When offline nothing is requested and arlstBank stays empty, so the bank picker has no
        // entries.
        if (!isInternetAvailable())
            return;

        Utils.showCustomeProgressDialog(this,false);

        HashMap<String, String> param = new HashMap<>();
        param.put("url", Const.SERVICE_URL.GET_BANK_LIST);
        param.put("auth_token", "YOUR_AUTH_TOKEN");
        param.put("cust_device_imei",PreferenceHelper.getInstance(this).getImei());
        param.put("cust_code",PreferenceHelper.getInstance(this).getCustCode());

        new HttpAsyncRequester(this, param, 11, this);

    }

    @Override
    public void onTaskCompleted(JSONObject response, int serviceCode) {
        switch (serviceCode){
            case 11:
                Utils.removeCustomeProgressDialog();
                // On a failed reply the list keeps its contents and this code shows no message.
                if(ParsingController.getInstance(this).isSucess(response)){
                    ParsingController.getInstance(this).parseAllBank(response,arlstBank);
                }

                break;

            case 12:

                Utils.removeCustomeProgressDialog();
                if(ParsingController.getInstance(this).isSucess(response)){
                    // The static flag is set and the screen closed only on success; on failure the
                    // screen stays open so the user can submit again.
                    BankFragment.isRefresh=true;
                    finish();
                }

                break;
        }

    }

    public void showBankDialog() {

        // A choice updates both the label and bankId, which validation and submit read; unlike the
        // transfer dialog, dismiss is not called here.
        BankDialog bankDialog = new BankDialog(this, getResources().getString(R.string.select_bank),arlstBank) {

            @Override
            public void onItemClick(BankBean bank) {

                tvBankNAme.setText(bank.getName());
                bankId=bank.getId();

            }

        };
        bankDialog.show();
    }

    private void showPictureDialog() {
        ChoiceDialog choiceDialog = new ChoiceDialog(this,R.string.text_choosepicture, R.array.dialog_image_choice){


            @Override
            public void onDialogItemClicked(DialogInterface dialog, int item) {

                // Index 0 opens the gallery and index 1 the camera, matching the order used for
                // R.array.dialog_image_choice.
                switch (item) {

                    case 0:
                        choosePhoto();

                        break;
                    case 1:
                        takePhoto();

                        break;

                    default:
                        break;
                }
            }
        };
        choiceDialog.show();
    }

    private void choosePhoto() {

        // The pick result comes back to onActivityResult under CHOOE_PHOTO_GALLARY.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, CHOOE_PHOTO_GALLARY);

    }

    private void takePhoto() {

        // The capture goes to one fixed file in the app's private files. Any earlier capture is
        // deleted first so the camera writes to a fresh file.
        File file = new File(getFilesDir(),  "JPEG_acme_profile.jpg");

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        // call android default camera
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The camera is launched only if some app handles ACTION_IMAGE_CAPTURE; otherwise nothing
        // happens and no message is shown.
        if (intent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
                if (photoFile == null) {
                    return;
                }
            } catch (IOException ex) {
                return;
            }
            try {
                // The FileProvider authority "com.fentevo.provider" exposes the private file as a
                // content URI the camera app can write to; createImageFile also points imagePath
                // at that file.
                pictureUri = FileProvider.getUriForFile(this, "com.fentevo.provider", createImageFile());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The grant flags let the camera app read and write through pictureUri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
            startActivityForResult(intent, TAKE_PICTURE);
        }

    }

    /**
     * Deletes any file at the fixed name and returns a File for that path without creating it; as
     * a side effect imagePath is set to the path before the camera returns.
     */
    private File createImageFile() throws IOException {

        // Create an image file name
        File file = new File(getFilesDir()
                .getAbsolutePath() + "/" + "JPEG_acme_profile.jpg");
        if (file.exists()) {

            file.delete();

        }
        imagePath = file.getAbsolutePath();
        return file;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // Cancelled gallery results, or ones with no intent, end silently; a cancelled camera
        // result shows the unable-to-select toast.
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        switch (requestCode) {
            case TAKE_PICTURE:

                // The path is rebuilt to the fixed file the camera wrote. compressImage then
                // replaces imagePath with a resized copy.
                if (pictureUri != null && RESULT_OK == resultCode) {

                    imagePath = getFilesDir()
                            .getAbsolutePath()
                            + "/"
                            + "JPEG_acme_profile.jpg";
                    compressImage(imagePath);

                } else {
                    Utils.showToast(EditBankDetailsActivity.this, getString(R.string.msg_unable_select_image));
                }

                break;
            case CHOOE_PHOTO_GALLARY:
                if (imageReturnedIntent != null) {
                    if (RESULT_OK == resultCode) {
                        pictureUri = imageReturnedIntent.getData();
                        if (pictureUri != null) {

                            // The URI string is resolved to a file path by getRealPathFromURI
                            // inside compressImage.
                            compressImage(pictureUri.toString());

                        } else {
                            Utils.showToast(EditBankDetailsActivity.this, getString(R.string.msg_unable_select_image));
                        }
                    }
                }
                break;

        }
    }

    /**
     * Reads the MediaStore DATA column for the URI to get a file path, stores it in imagePath,
     * decodes it with ImageHelper and shows it; an OutOfMemoryError shows a null bitmap, clearing
     * the view. isValidate runs afterwards for its field errors and toasts.
     */
    private void setImageFromGallary(Uri uri) {
        if (uri != null) {
            ContentResolver cr = this.getContentResolver();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = cr.query(uri, filePathColumn, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    imagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                    cursor.close();
                    if (imagePath != null) {

                        File f = new File(imagePath);
                        Bitmap b = null;
                        try {
                            b = new ImageHelper().decodeFile(f);
                        } catch (OutOfMemoryError e) {

                            System.out.println("out of bound");
                            b = null;
                        }
                        ivProfilePic.setImageBitmap(b);

                        isValidate();


                    }


                }
            }

        }


    }

    /**
     * Appends the rotation to the given matrix and returns that same instance.
     */
    private Matrix rotate(Matrix matrix, int rotateAngle) {

        matrix.postRotate(rotateAngle);
        return matrix;
    }

    /**
     * Treats uri.getPath as a file path, reads its EXIF orientation, rotates the decoded bitmap by
     * the matching angle and writes it back over the same file at JPEG quality 100. Flip
     * orientations fall to the default and get 0 degrees. If EXIF cannot be read, matrix stays
     * null and the bitmap is shown unrotated.
     */
    private void setImage(Uri uri) {

        Matrix matrix = null;
        imagePath = uri.getPath();
        if (imagePath != null && imagePath.length() > 0) {


            int orientation = 0;
            File mImageFile = new File(imagePath);
            try {
                ExifInterface exif = new ExifInterface(imagePath);

                orientation = exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);

                switch (orientation) {
                    case ExifInterface.ORIENTATION_NORMAL:
                        matrix = rotate(new Matrix(), 0);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        matrix = rotate(new Matrix(), 90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        matrix = rotate(new Matrix(), 180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        matrix = rotate(new Matrix(), 270);
                        break;
                    default:
                        matrix = rotate(new Matrix(), 0);
                        break;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }


            try {

                // The previous bitmap is recycled before the field is replaced to free its pixels.
                if (bitmap != null)
                    bitmap.recycle();
                bitmap = new ImageHelper().decodeFile(new File(imagePath));
            } catch (OutOfMemoryError e) {

            }

            if (matrix != null) {


                // matrix is non-null for every orientation once EXIF was read, so the file is
                // rewritten even when the angle is 0.
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap
                        .getHeight(), matrix, true);


                try {
                    FileOutputStream out = new FileOutputStream(mImageFile);
                    rotated.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();


                    bitmap.recycle();
                    bitmap = null;
                    rotated.recycle();

                    // The saved file is decoded again so the view shows exactly what was written.
                    bitmap = BitmapFactory.decodeFile(mImageFile.getAbsolutePath());

                    ivProfilePic.setImageBitmap(bitmap);


                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            } else {
                ivProfilePic.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Produces a copy no larger than 1224x1632 and stores it as the app's private
     * Images/passbook.jpg. imagePath ends up pointing at that copy, so the upload sends the resized
     * file, not the source.
     */
    public String compressImage(String imageUri) {

        // imagePath first points at the source file; it is moved to the resized copy only once the
        // output stream opens.
        String filePath = getRealPathFromURI(imageUri);
        imagePath = filePath;
        Bitmap scaledBitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();

//      by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
//      you try the use the bitmap here, you will get null.
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;

//      max Height and width values of the compressed image is taken as 1632x1224

        float maxHeight = 1632.0f;
        float maxWidth = 1224.0f;
        // Fits the image inside 1224x1632 keeping its ratio; the box ratio is 0.75. A 4000x3000
        // photo has ratio 1.33 > 0.75, so scale 1224/4000 = 0.306 gives 1224x918. A 3000x5000
        // photo has ratio 0.6, so scale 1632/5000 = 0.3264 gives 979x1632. A 3000x4000 photo
        // matches exactly and becomes 1224x1632. Images already inside the box keep their size.
        float imgRatio = (float) actualWidth / actualHeight;
        float maxRatio = maxWidth / maxHeight;

//      width and height values are set maintaining the aspect ratio of the image

        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            if (imgRatio < maxRatio) {
                imgRatio = maxHeight / actualHeight;
                actualWidth = (int) (imgRatio * actualWidth);
                actualHeight = (int) maxHeight;
            } else if (imgRatio > maxRatio) {
                imgRatio = maxWidth / actualWidth;
                actualHeight = (int) (imgRatio * actualHeight);
                actualWidth = (int) maxWidth;
            } else {
                actualHeight = (int) maxHeight;
                actualWidth = (int) maxWidth;

            }
        }

//      setting inSampleSize value allows to load a scaled down version of the original image

        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);

//      inJustDecodeBounds set to false to load the actual bitmap
        options.inJustDecodeBounds = false;

//      this options allow android to claim the bitmap memory if it runs low on memory
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        try {
//          load the bitmap from its path
            bmp = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();

        }
        try {
            // Empty bitmap of the target size that the sampled image is drawn into; it stays null
            // if allocation fails.
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        // After the second decode options.outWidth and outHeight hold the sampled size, so these
        // ratios map the sampled bitmap onto the target; a 2000-wide decode to 1224 gives ratioX
        // 0.612.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;
        // scaling pivots on the bottom-right corner, so the bitmap is drawn ending there
        float pivotX = actualWidth;
        float pivotY = actualHeight;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, pivotX, pivotY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // Drawing at pivot minus the bitmap size puts its bottom-right corner on the pivot, and
        // scaling about the pivot pulls the top-left to the origin: with width 2000 and ratio
        // 0.612, x = -776 maps to 1224 + (-776 - 1224) * 0.612 = 0, so the image fills 0 to 1224.
        canvas.drawBitmap(bmp, pivotX - bmp.getWidth(), pivotY - bmp.getHeight(), new Paint(Paint.FILTER_BITMAP_FLAG));

//      check the rotation of the image and display it properly
        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);

            // EXIF codes 6, 3 and 8 map to 90, 180 and 270 degrees; a missing tag reads as 0 and
            // any other code leaves the identity matrix. A 90 or 270 rotation swaps the sides, so
            // 1224x918 becomes 918x1224.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            Log.d("EXIF", "Exif: " + orientation);
            Matrix matrix = new Matrix();
            if (orientation == 6) {
                matrix.postRotate(90);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == 3) {
                matrix.postRotate(180);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == 8) {
                matrix.postRotate(270);
                Log.d("EXIF", "Exif: " + orientation);
            }
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(),
                    matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOutputStream out = null;
        // Always the same file, so each compress overwrites the previous copy.
        String filename = getFilename();
        try {
            out = new FileOutputStream(filename);
            imagePath = filename;
//          write the compressed bitmap at the destination specified by filename.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();

            ivProfilePic.setImageBitmap(scaledBitmap);

        } catch (IOException e) {
            e.printStackTrace();
        }

        // The file name is returned even if writing failed; the callers in onActivityResult ignore
        // it and read imagePath instead.
        return filename;

    }

    /**
     * Creates Images in the app's private files on demand. Each call returns the same name, so
     * every compress replaces the copy before it.
     */
    public String getFilename() {
        File file = new File(getFilesDir(), "Images");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + "/passbook.jpg";

    }

    /**
     * Resolves a content URI to a file path through the DATA column. If the resolver returns no
     * cursor, the path part of the parsed string is used as is, which covers a plain file path.
     */
    private String getRealPathFromURI(String contentURI) {
        Uri contentUri = Uri.parse(contentURI);
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            // A provider without a DATA column yields null here, which triggers the stream copy
            // below.
            String path = index < 0 ? null : cursor.getString(index);
            cursor.close();
            // A provider without a DATA path hands the picture over as a stream, copied to a
            // private file.
            if (path == null) {
                // One fixed cache file, replaced on every pick.
                File copy = new File(getCacheDir(), "picked.jpg");
                try (InputStream in = getContentResolver().openInputStream(contentUri);
                     FileOutputStream out = new FileOutputStream(copy)) {
                    byte[] buffer = new byte[8192];
                    for (int read; (read = in.read(buffer)) > 0; )
                        out.write(buffer, 0, read);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The copy's path is returned even if copying failed part way.
                path = copy.getAbsolutePath();
            }
            return path;
        }
    }

    /**
     * Picks the decode step so the sampled image is not much larger than the target. For a
     * 4000x3000 source and a 1224x918 target, both ratios round to 3, so inSampleSize starts at 3.
     * Then 12,000,000 / 9 = 1,333,333 pixels is below the cap 1224 * 918 * 2 = 2,247,264, so the
     * loop adds nothing and 3 is returned. A source already within the target stays at 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

//          calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

//          choose the smallest ratio as inSampleSize value, this will guarantee final image with both dimensions larger
//          than or equal to the requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

        }

//      this offers some additional logic in case the image has a strange aspect ratio. For example, a panorama may have a much larger
//      width than height. In these cases the total pixels might still end up being too large to fit into memory. So we should be more aggressive with sample down the image (=larger inSampleSize).


        final float totalPixels = width * height;

//      anything more than 2x the requested pixels we will sample down further.
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        // Raises the step one at a time until the sampled pixel count, total divided by the step
        // squared, is at most twice the target area.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }
}
