/*
 * Exercises ApproveAddContent, which attaches a supplement to an existing approval. One test links
 * another approval through AssociateApproveActivity, uploads a picture to the stub server and
 * sends text, then opens ApprovalDetailActivity to see the related and supplement lists. From
 * there it follows the link into ApprovalDetailActivitySimple. Each child screen is started by
 * replaying the intent the parent asked for, and its result is handed back with receiveResult. The
 * other test checks that blank text is refused before any request and that the back end refuses a
 * supplement from anyone but the requester.
 */
package com.velvitro.smarteducation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.AssociatedApprove;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A supplement (ApproveAddContent): its text, a picture uploaded first and an approval linked (AssociateApproveActivity); the detail shows them. */
@RunWith(RobolectricTestRunner.class)
public class ApproveAddContentTest extends ReportScreens {

    private ApproveAddContent open(String id) {
        return Robolectric.buildActivity(ApproveAddContent.class, new Intent().putExtra("audit_id", id)).setup().get();
    }

    @Test
    public void theRequesterAddsTextAPictureAndALinkedApproval() throws Exception {
        signIn("U1002");
        // Both upload endpoints point at the stub server, so the picture lands in server.uploads,
        // where the assertion below looks for it.
        AppLoader.getUrlApi().setUploadUrl(server.url() + "/v1/upload/pic");
        AppLoader.getUrlApi().setUploadFile(server.url() + "/v1/upload/file");
        requestApproval("U1002", "U1001", "采购投影仪");
        // Two approvals are filed: the first becomes the link candidate, and the second, at index
        // 1 in the back end, receives the supplement.
        String id = requestApproval("U1002", "U1001", "安装投影仪");
        final ApproveAddContent screen = open(id);

        // link the first approval, picked in the list of the user's other approvals
        screen.findViewById(R.id.associate_approve).performClick();
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The intent the screen started for a result is replayed into a real
        // AssociateApproveActivity, so its list comes from the back end.
        final AssociateApproveActivity linking = Robolectric.buildActivity(AssociateApproveActivity.class, asked).setup().get();
        final ListView candidates = (ListView) linking.findViewById(R.id.listview);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Index 0 is not an AssociatedApprove, so the candidate is expected at index 1.
                return candidates.getAdapter().getCount() > 1 && candidates.getAdapter().getItem(1) instanceof AssociatedApprove;
            }
        });
        AssociatedApprove first = (AssociatedApprove) candidates.getAdapter().getItem(1);
        assertEquals("采购投影仪", first.getAudit_content());
        candidates.getAdapter().getView(1, null, candidates).findViewById(R.id.checkbox).performClick();
        // Sending after the checkbox click sets the result intent that is parcelled and handed
        // back below.
        linking.findViewById(R.id.tv_public_send).performClick();
        // the result crosses processes as a parcel, as on a device
        Parcel parcel = Parcel.obtain();
        shadowOf(linking).getResultIntent().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, Intent.CREATOR.createFromParcel(parcel));

        // a picture, picked as SelectPictureActivity hands it back
        GridView attachments = (GridView) screen.findViewById(R.id.attach_grid);
        // Grid position 0 opens a menu dialog. Its first item starts a picker for a result, and
        // that request is answered with the file path below.
        attachments.performItemClick(null, 0, 0);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.menulist)).performItemClick(null, 0, 0);
        File file = new File(screen.getCacheDir(), "quote.png");
        FileOutputStream out = new FileOutputStream(file);
        // Writes a real 40 by 30 PNG into the cache directory, so the upload has an actual file to
        // send.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ArrayList<String> pictures = new ArrayList<String>();
        pictures.add(file.getPath());
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("intent_selected_picture", pictures));

        ((EditText) screen.findViewById(R.id.et_newapprove_content)).setText("附报价单");
        screen.findViewById(R.id.tv_public_send).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The screen finishes only after the back end accepts the supplement, so finishing
                // marks success.
                return screen.isFinishing();
            }
        });
        JSONObject approval = company.getJSONArray("approvals").getJSONObject(1);
        JSONObject supplement = approval.getJSONArray("supplement_list").getJSONObject(0);
        assertEquals("附报价单", supplement.getString("content"));
        // attach_url is a full URL. Removing the server prefix leaves the path under which
        // server.uploads recorded the file.
        assertTrue(server.uploads.containsKey(supplement.getJSONArray("attachment_list").getJSONObject(0).getString("attach_url").substring(server.url().length())));
        assertEquals("a1001", approval.getJSONArray("related_list").getJSONObject(0).getString("audit_rela_id"));

        final ApprovalDetailActivity detail = Robolectric.buildActivity(ApprovalDetailActivity.class, new Intent().putExtra("audit_id", id)).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // All three conditions are needed, because the related section and both of its
                // lists fill in asynchronously after the detail loads.
                return detail.findViewById(R.id.related_layout).getVisibility() == View.VISIBLE
                        && ((ListView) detail.findViewById(R.id.relate_listview)).getAdapter() != null
                        && ((ListView) detail.findViewById(R.id.relate_add_listview)).getAdapter() != null;
            }
        });
        ListView related = (ListView) detail.findViewById(R.id.relate_listview);
        assertEquals(1, related.getAdapter().getCount());
        assertEquals(1, ((ListView) detail.findViewById(R.id.relate_add_listview)).getAdapter().getCount());

        // the linked approval opens in the simple detail
        related.performItemClick(null, 0, 0);
        final ApprovalDetailActivitySimple linked = Robolectric.buildActivity(ApprovalDetailActivitySimple.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "采购投影仪，请审批".equals(((TextView) linked.findViewById(R.id.content)).getText().toString());
            }
        });
    }

    @Test
    public void anEmptySupplementIsRefusedAndOnlyTheRequesterMayAddOne() throws Exception {
        signIn("U1002");
        String id = requestApproval("U1002", "U1001", "采购投影仪");
        ApproveAddContent screen = open(id);
        ((EditText) screen.findViewById(R.id.et_newapprove_content)).setText("  ");
        // Whitespace-only text is refused on the screen itself, so the toast is already there
        // without polling.
        screen.findViewById(R.id.tv_public_send).performClick();
        assertEquals("请输入审批内容", ShadowToast.getTextOfLatestToast());

        as("U1001");
        // As the approver, the request reaches the back end and is refused. The screen stays open
        // and no supplement is stored.
        final ApproveAddContent other = open(id);
        ((EditText) other.findViewById(R.id.et_newapprove_content)).setText("补充");
        other.findViewById(R.id.tv_public_send).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "只有申请人可以补充材料".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(other.isFinishing());
        assertEquals(0, company.getJSONArray("approvals").getJSONObject(0).getJSONArray("supplement_list").length());
    }
}
