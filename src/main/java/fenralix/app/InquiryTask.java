/*
 * Runs one of two background network calls for the inquiry screen and reports the outcome on the
 * UI thread. onPreExecute shows a LoadingDialog. In mode 0, doInBackground builds a multipart POST
 * with the user id, inquiry mode, subject, content, device info and every attached photo; any
 * other mode downloads the inquiry-type list. Either way the reply text goes into the shared
 * response field, which onPostExecute parses as JSON to show its result_msg and act on "success".
 * The dialog is created in onPreExecute and dismissed in onPostExecute, so the task must run
 * through AsyncTask's normal call order.
 */
package fenralix.app;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.upload.LoadingDialog;
import app.content.ContentTypes;
import multipart.MultipartBody;
import parts.FilePart;
import parts.StringPart;
import client.HttpClient;
import app.client.HttpClientImpl;
import response.HttpResponse;
import app.net.HttpRequest;
import methods.PostRequest;
import fenralix.app.photoprint.id.PhotoItem;
import PaymentSupport.PaymentGuard;

/**
 * Mode 0 posts a new inquiry with its attached photos; any other mode loads the inquiry types.
 */
public final class InquiryTask extends AsyncTask<Void, Integer, Void> {
    /**
     * Created in onPreExecute and dismissed on every path of onPostExecute.
     */
    public LoadingDialog progressDialog;
    public final QuestionAddActivity activity;
    public final int mode;
    /**
     * Stays null when the request throws or returns no response; onPostExecute treats null as
     * failure.
     */
    public String response = null;

    public InquiryTask(QuestionAddActivity activity, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
    }

    @Override // android.os.AsyncTask
    public final Void doInBackground(Void... params) {
        switch (this.mode) {
            case 0:
                int i = 0;
                // Missing preference keys fall back to empty strings, so the request is still
                // sent, just with empty query values.
                SharedPreferences prefs = activity.getSharedPreferences("fenralix_photo", 0);
                PaymentGuard.prepare(activity);

                String path = "https://app100.photoprint.example//api/board.class.asp?mode=app_inquiry_write_s2&" +
                        "sns_site=" + prefs.getString("user_sns_site", "") +
                        "&sns_id=" + prefs.getString("user_sns_id", "") +
                        "&sns_key=" + prefs.getString("user_sns_key", "") +
                        "&frkey=" + prefs.getString("friend_invitation", "");

                try {
                    HttpClient httpClient= new HttpClientImpl(null);
                    HttpRequest httpRequest = new PostRequest(path);
                    MultipartBody multipartBody = new MultipartBodyImpl();
                    // Every text part is encoded as euc-kr, the same charset used to read the
                    // reply.
                    multipartBody.addPart("user_id", new StringPart(prefs.getString("autologin_userid",""), Charset.forName("euc-kr"), 0));
                    multipartBody.addPart("inquiry_mode", new StringPart(String.valueOf(activity.inquiryMode), Charset.forName("euc-kr"), 0));
                    // Mode 99 takes the subject from the free-text input; other modes use the
                    // preset activity.subject.
                    if (activity.inquiryMode == 99) {
                        multipartBody.addPart("subject", new StringPart(activity.subjectInput.getText().toString(), Charset.forName("euc-kr"), 0));
                    } else {
                        multipartBody.addPart("subject", new StringPart(activity.subject, Charset.forName("euc-kr"), 0));
                    }
                    multipartBody.addPart("content", new StringPart(activity.contentInput.getText().toString(), Charset.forName("euc-kr"), 0));
                    multipartBody.addPart("device_info", new StringPart(activity.deviceInfo, Charset.forName("euc-kr"), 0));

                    ArrayList<PhotoItem> imgs = activity.photos;
                    // Adds one "ufiles" part per photo, then sends the request once the index
                    // passes the end. With two jpg photos, the parts are named ufiles1.jpg and
                    // ufiles2.jpg. An empty list sends at once with no file parts. Every file is
                    // labelled image/jpeg, whatever its extension.
                    while (true) {
                        int j=i;
                        if (j < imgs.size()) {
                            multipartBody.addPart("ufiles", new FilePart(
                                    new File(imgs.get(j).path),
                                    new ContentTypes("image/jpeg", null),
                                    "ufiles" + (j+1) + "." + imgs.get(i).getExtension()
                            ));
                            i=j+1;
                        }
                        else {
                            httpRequest.entity = multipartBody;
                            // Reached only once, because the return below leaves the loop.
                            HttpResponse httpResponse = httpClient.execute(httpRequest).getResponse();
                            if (httpResponse != null) {
                                this.response = PaymentGuard.readString(httpResponse.getContent(), "euc-kr");
                            }
                            return null;
                        }
                    }
                }
                catch (IOException e2) {
                    // An IOException leaves response null, so the user sees the failure toast.
                    e2.printStackTrace();
                }
                return null;
            default:
                //api/board.class.asp?mode=app_inquiry_type
                path = "https://app100.photoprint.example//api/board.class.asp?mode=app_inquiry_type";

                activity.getSharedPreferences("fenralix_photo", 0);
                PaymentGuard.prepare(activity);

                try {
                    // Any IOException leaves response null, which onPostExecute reports as a
                    // loading failure.
                    response = PaymentGuard.download(path);
                }
                catch (IOException e) {
                    e.printStackTrace();
                }

                return null;
        }
    }

    @Override
    public final void onPostExecute(Void v) {

        switch (mode) {
            case 0:
                // A null response means the request failed or got no reply, so the dialog closes
                // and a failure toast appears.
                if(response == null) {
                    progressDialog.dismiss();
                    Toast.makeText(activity, "문의등록에 실패하였습니다.\n잠시후 다시 시도해 주십시오.", Toast.LENGTH_SHORT).show();
                }
                else {
                    try {
                        JSONObject jsObject =  new JSONObject(response);
                        // result_msg is shown for failures too. If result_msg or result is
                        // missing, a JSONException skips the remaining steps, but the dialog is
                        // still dismissed below.
                        Toast.makeText(activity, jsObject.getString("result_msg"), Toast.LENGTH_SHORT).show();
                        if(jsObject.getString("result").equals("success")){
                            // Only a "success" result closes the screen with RESULT_OK. Any other
                            // result keeps the form open for another try.
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after finish() as well, so the dialog never outlives the task.
                    progressDialog.dismiss();
                }
                break;
            default:
                if(response == null) {
                    progressDialog.dismiss();
                    Toast.makeText(activity, "문의목록 로딩에 실패하였습니다.\n잠시후 다시 시도해 주십시오.", Toast.LENGTH_SHORT).show();
                }
                else {
                    try {
                        JSONObject jsObject =  new JSONObject(response);
                        Toast.makeText(activity, jsObject.getString("result_msg"), Toast.LENGTH_SHORT).show();
                        if(jsObject.getString("result").equals("success")){
                            JSONArray jsArray = jsObject.getJSONArray("inquiry");
                            // The list is cleared only after a success reply, so a failed load
                            // keeps the previous types. A JSONException partway through the array
                            // leaves the list partly filled, and updateInquiryTypes is not called.
                            activity.inquiryTypes.clear();
                            for(int i=0; i<jsArray.length();i++) {
                                jsObject = jsArray.getJSONObject(i);
                                InquiryItem item = new InquiryItem();
                                item.mode = jsObject.getInt("inquiry_mode");
                                item.type = jsObject.getString("inquiry_type");
                                jsObject.getString("subject");
                                item.content = jsObject.getString("content");
                                activity.inquiryTypes.add(item);
                            }
                            activity.updateInquiryTypes();
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                    progressDialog.dismiss();
                }
        }
    }

    @Override
    public final void onPreExecute() {
        // Both modes show the same dialog. The switch only mirrors the mode split used in the
        // other callbacks.
        switch (this.mode) {
        case 0:
            progressDialog = new LoadingDialog(activity);
            progressDialog.show();
            return;
        default:
            progressDialog = new LoadingDialog(activity);
            progressDialog.show();
            return;
        }
    }
}
