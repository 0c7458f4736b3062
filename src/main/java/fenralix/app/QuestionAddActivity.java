/*
 * Inquiry-writing screen. onCreate wires the views and starts InquiryTask type 1, which fills
 * inquiryTypes and calls updateInquiryTypes. Selecting a type sets the mode, the default subject
 * and the content hint, and shows the subject field for mode 99. The photo button picks images,
 * which are copied into the cache folder and added to photos. send checks the fields and starts
 * InquiryTask type 0 to post the inquiry.
 */
package fenralix.app;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import fenralix.app.photoprint.id.PhotoItem;

/**
 * Writes a new inquiry: its type (loaded from the board server), a subject when the type leaves it
 * to the user (mode 99), the content and the attached photos. InquiryTask loads the types and sends
 * the inquiry; on success the screen closes with RESULT_OK.
 */
public class QuestionAddActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Request code of the image picker; onActivityResult ignores any other.
     */
    static final int REQUEST_PHOTO = 1;

    public final List<InquiryItem> inquiryTypes = new ArrayList<>();
    public final ArrayList<PhotoItem> photos = new ArrayList<>();
    /** The chosen type's mode; -1 while none is chosen. */
    public int inquiryMode = -1;
    /**
     * Set to the chosen type's name when a type is selected.
     */
    public String subject;
    /**
     * Maker, model and Android release joined as "maker model / Android release".
     */
    public String deviceInfo;
    public Spinner typeSpinner;
    public EditText subjectInput;
    public EditText contentInput;
    public Button photoButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_add);
        typeSpinner = findViewById(R.id.question_add_type);
        subjectInput = findViewById(R.id.question_add_subject);
        contentInput = findViewById(R.id.question_add_content);
        photoButton = findViewById(R.id.question_add_photo);
        deviceInfo = Build.MANUFACTURER + " " + Build.MODEL + " / Android " + Build.VERSION.RELEASE;
        typeSpinner.setOnItemSelectedListener(this);
        photoButton.setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PHOTO));
        findViewById(R.id.question_add_send).setOnClickListener(v -> send());
        // Type 1 loads the inquiry types; send uses type 0.
        new InquiryTask(this, 1).execute();
    }

    /** Shows the loaded inquiry types in the type list. */
    public void updateInquiryTypes() {
        // The names keep the order of inquiryTypes, so a spinner position indexes the same item in
        // onItemSelected.
        List<String> names = new ArrayList<>();
        for (InquiryItem item : inquiryTypes) {
            names.add(item.type);
        }
        typeSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        InquiryItem item = inquiryTypes.get(position);
        inquiryMode = item.mode;
        subject = item.type;
        contentInput.setHint(item.content);
        // Only mode 99 shows the subject field; send checks the subject only in that mode.
        subjectInput.setVisibility(item.mode == 99 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /** Sends the inquiry unless a field is missing, which is reported instead. */
    void send() {
        // Checks run in order (type, subject, content) and only the first problem found is shown.
        String problem = null;
        if (inquiryMode < 0) {
            // Asks the user to choose an inquiry type.
            problem = "문의 유형을 선택해 주세요.";
        } else if (inquiryMode == 99 && subjectInput.getText().toString().trim().isEmpty()) {
            // Asks the user to enter a subject.
            problem = "제목을 입력해 주세요.";
        } else if (contentInput.getText().toString().trim().isEmpty()) {
            // Asks the user to enter the inquiry content.
            problem = "문의 내용을 입력해 주세요.";
        }
        if (problem != null) {
            Toast.makeText(this, problem, Toast.LENGTH_SHORT).show();
            return;
        }
        new InquiryTask(this, 0).execute();
    }

    /** A picked photo is copied to the cache folder and attached. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request or a result without a URI attaches nothing.
        if (requestCode != REQUEST_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The extension comes from the content's MIME type; when it is unknown, "jpg" is used
        // below.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(data.getData()));
        PhotoItem photo = new PhotoItem();
        try {
            // A uniquely named temp file in the cache folder, so a second photo never overwrites
            // the first.
            File file = File.createTempFile("inquiry", "." + (extension == null ? "jpg" : extension), getCacheDir());
            // try-with-resources closes both streams even when the copy fails.
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            photo.path = file.getPath();
        } catch (IOException e) {
            Toast.makeText(this, "사진을 첨부하지 못했습니다.", Toast.LENGTH_SHORT).show();
            return;
        }
        photos.add(photo);
        // The count follows the list, e.g. "(2)" after two photos.
        photoButton.setText(getString(R.string.question_add_photo) + " (" + photos.size() + ")");
    }
}
