package app.upload;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import app.callback.UploadCallback;
import app.database.ArchiveSession;
import app.download.BitmapUtil;
import app.download.CodeFormatter;
import app.info.AppInfoHelper;
import app.model.AlbumRecord;
import app.model.BasketRecord;
import app.model.CollectionRecord;
import app.model.FourCutLayout;
import app.model.FrameRecord;
import app.model.MediaRecord;
import app.model.OptionGroup;
import app.model.UploadItem;
import app.network.ApiException;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;
import fenralix.app.fourcut.FourCutDetail;
import fenralix.app.upload.UploadAbortException;
import fenralix.app.upload.UploadPreviewException;

// Uploads the items of an order step by step in the background.
public final class PreviewUploadTask extends AsyncTask<Void, Void, Void> {

    public final UploadSession state;
    public String lastMessage = "";
    public boolean cancelled = false;
    public final UploadCallback callback;

    /**
     * Runs every upload step for the order on the background thread. uploadResult becomes 3 when
     * the loop finishes and -1 after an abort or a reported exception. Early returns for
     * cancellation, a failed sizing check, network failure or a step result of 1 leave it
     * unchanged.
     */
    public final void runUpload() {
        Log.d("UPLOAD", "doInBackground");

        ArchiveSession dataManager = new ArchiveSession(state.context);
        dataManager.open();

        String userId = AppInfoHelper.getUserId(state.context);

        // A default message and an empty detail are set first, so a later report still has text
        // when no step overwrites them.
        state.errorMessage = "업로드에 실패 하였습니다.";
        state.errorDetail = "";
        // saveOrder runs only while preparedStep is below 1, so running the task again does not
        // save the order twice.
        if (state.preparedStep < 1) {
            dataManager.saveOrder(state.order, state.memberId);
            state.preparedStep = 1;
        }

        if (isCancelled()) {
            dataManager.close();
            return;
        }
        UploadSession.prepareSizing(state);

        try {
            // When the sizing check fails, the error is reported under "app_resource_check" for
            // the current item, and the run returns without setting uploadResult.
            if (!UploadSession.sizingSucceeded(state, dataManager)) {
                UploadItem currentItem = state.currentItem;
                UploadSession.reportUploadError(state, currentItem.itemType, "app_resource_check", state.memberId, currentItem.basketNo, state.errorDetail, state.errorMessage);
                resetStatus();
                return;
            }
            // Progress starts from 0 before the loops add units to it.
            UploadSession.setProgressValue(state, 0.0F);
            reportTotalProgress();
            publishProgress(new Void[0]);

            // Holds an empty "app_info" array when no basket numbers need validating, so the JSON
            // parse below always gets an object and no request is made.
            String resultSSL = "{\"app_info\":[]}";
            ArrayList<String> validateNoItems = new ArrayList<>();
            // First pass gathers the basket numbers to validate. Type 36 items and null or empty
            // numbers are left out. Items marked skipped are still included.
            for (int i = 0; i < state.order.items.size(); i++) {
                UploadItem oItems = (UploadItem) state.order.items.get(i);
                boolean isPaper = oItems.itemType == 36;

                if (!isPaper) {
                    if (oItems.basketNo != null && !oItems.basketNo.isEmpty()) {
                        validateNoItems.add(oItems.basketNo);
                    }
                }
            }

            if (!validateNoItems.isEmpty()) {
                String memberKey = AppInfoHelper.getUserId(state.context);
                String deviceInfo = BitmapUtil.getBaseUrl(state.context);

                String userAgent = BitmapUtil.getValidateBasketNoListUrl(state.context, deviceInfo, memberKey, validateNoItems);
                Log.d("UPLOAD", "getValidateBasketNoListUrl: " + userAgent);
                resultSSL = BitmapUtil.fetchSsl(userAgent);
            }
            Log.d("UPLOAD", "resultSSL: " + resultSSL);

            JSONObject resultCode = new JSONObject(resultSSL);

            // Second pass. Each step runs only while uploadStep is below its threshold, so a
            // resumed item skips the steps it already passed and only adds their progress units.
            // Step helpers return 3 to leave the loop, which still reaches the code after it and
            // sets uploadResult to 3. They return 1 to return at once with uploadResult unchanged.
            for (int t = 0; t < state.order.items.size(); t++) {
                if (isCancelled()) {
                    dataManager.close();
                    break;
                }

                boolean isPaper = false;
                UploadItem oItems = (UploadItem) state.order.items.get(t);
                if (oItems.skipped) {
                    continue;
                }

                if (oItems.itemType == 36) {
                    isPaper = true;
                }

                state.currentBasketNo = oItems.basketNo;

                // Validation runs only when pickItemID accepts both the basket number and the
                // member id. A result of 3 ends the whole run as a network failure, and 2 makes
                // the item refresh its basket number.
                if (UploadSession.pickItemID(state, state.currentBasketNo) && UploadSession.pickItemID(state, state.memberId)) {
                    int validateResult = CodeFormatter.validateBasketNo(resultCode, oItems.basketNo, isPaper);
                    if (validateResult == 3) {
                        onNetworkFailed();
                        return;
                    } else if (validateResult == 2) {
                        oItems.refreshBasketNo();
                    }
                }

                // An item with no owner, or one owned by another member, restarts from step 0.
                if (oItems.ownerMemberId == null || oItems.ownerMemberId.equals("") || !oItems.ownerMemberId.equals(state.memberId)) {
                    oItems.uploadStep = 0;
                }

                if (oItems.basketNo != null && !oItems.basketNo.isEmpty()) {
                    // A restricted basket number is cleared and the item restarts from step 0.
                    if (CodeFormatter.isRestrictVersion(oItems.basketNo)) {
                        oItems.uploadStep = 0;
                        oItems.basketNo = "";
                    } else {
                        // Kept in UploadSession so the catch blocks can name the basket number in
                        // progress when they report.
                        UploadSession.lastBasketNo = oItems.basketNo;
                        // Only items already at step 6 are checked against the server response. A
                        // result of 1 closes and returns, and 3 leaves the loop.
                        if (oItems.uploadStep == 6) {
                            int result = checkBasketNo(resultCode, dataManager, oItems);
                            if (result == 1) {
                                dataManager.close();
                                return;
                            } else if (result == 3) {
                                break;
                            }
                        }
                    }
                }

                // The start step runs only for an item at step 0 that is not prepared. Otherwise
                // its 2 progress units are added without running it.
                if (oItems.uploadStep < 1 && !oItems.isPrepared()) {
                    int result = startUpload(dataManager, oItems, userId);
                    if (result == 3) {
                        break;
                    } else if (result == 1) {
                        return;
                    }
                } else {
                    UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + 2.0F);
                    publishProgress(new Void[0]);
                }

                if (isCancelled()) {
                    dataManager.close();
                    break;
                }

                // Forcing type 36 to step 6 makes the image step below take its else branch, where
                // this type adds no progress.
                if (oItems.itemType == 36) {
                    oItems.uploadStep = 6;
                }
                int step = oItems.uploadStep;
                // Precedence matters here: the preview is skipped (1 unit added) once uploadStep
                // is 2 or more, except for a type 2 item at step 6, which still runs it. Types 32,
                // 35 and 36 never run it at any step. A type 2 item at step 0 or 1 runs it.
                if (step >= 2 && (step != 6 || oItems.itemType != 2) || oItems.itemType == 32 || oItems.itemType == 35 || oItems.itemType == 36) {
                    UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + 1.0F);
                    publishProgress(new Void[0]);
                } else {
                    int result = uploadPrintPreview(dataManager, oItems, userId);
                    if (result == 3) {
                        break;
                    } else if (result == 1) {
                        return;
                    }
                }

                if (isCancelled()) {
                    dataManager.close();
                    break;
                }

                // Images upload only while the step is below 3. Otherwise the skipped step's units
                // are added by type. File-based types add files plus 1, single-unit types add 1,
                // database-backed types add their part count plus 1, and types 7 and 17 add twice
                // their products plus 1. For example, type 12 with 4 files adds 5, and type 7 with
                // 3 products adds 7. Types outside every list, such as 32, 35 and 36, add nothing.
                if (oItems.uploadStep < 3) {
                    int result = uploadImages(dataManager, oItems, userId);
                    if (result == 3) {
                        break;
                    } else if (result == 1) {
                        return;
                    }
                } else if (oItems.itemType != 0 && oItems.itemType != 37 && oItems.itemType != 38 && oItems.itemType != 39) {
                    if (oItems.itemType == 12) {
                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + (oItems.files.size() + 1));
                        publishProgress(new Void[0]);
                    } else if (oItems.itemType == 9) {
                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + (oItems.files.size() + 1));
                        publishProgress(new Void[0]);
                    } else if (oItems.itemType == 10) {
                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + (oItems.files.size() + 1));
                        publishProgress(new Void[0]);
                    } else if (oItems.itemType == 18) {
                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + (oItems.files.size() + 1));
                        publishProgress(new Void[0]);
                    } else if (oItems.itemType == 21) {
                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + (oItems.files.size() + 1));
                        publishProgress(new Void[0]);
                    } else if (oItems.itemType == 25) {
                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + (oItems.files.size() + 1));
                        publishProgress(new Void[0]);
                    } else if (oItems.itemType == 26) {
                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + (oItems.files.size() + 1));
                        publishProgress(new Void[0]);
                    } else if (oItems.itemType == 30) {
                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + (oItems.files.size() + 1));
                        publishProgress(new Void[0]);
                    } else if (oItems.itemType == 27) {
                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + (oItems.files.size() + 1));
                        publishProgress(new Void[0]);
                    } else if (oItems.itemType == 11) {
                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + (oItems.files.size() + 1));
                        publishProgress(new Void[0]);
                    } else if (oItems.itemType == 8) {
                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + (oItems.files.size() + 1));
                        publishProgress(new Void[0]);
                    } else if (oItems.itemType == 13) {
                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + 1.0F);
                        publishProgress(new Void[0]);
                    } else if (oItems.itemType == 20) {
                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + 1.0F);
                        publishProgress(new Void[0]);
                    } else if (oItems.itemType == 23) {
                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + 1.0F);
                        publishProgress(new Void[0]);
                    } else if (oItems.itemType == 24) {
                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + 1.0F);
                        publishProgress(new Void[0]);
                    } else if (oItems.itemType == 29) {
                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + 1.0F);
                        publishProgress(new Void[0]);
                    } else if (oItems.itemType == 28) {
                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + 1.0F);
                        publishProgress(new Void[0]);
                    } else if (oItems.itemType == 2) {
                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + 1.0F);
                        publishProgress(new Void[0]);
                    } else if (oItems.itemType == 3) {
                        // These branches read records from the database only to count their parts
                        // for progress.
                        ArrayList imageList = dataManager.getImageList(oItems.id);

                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + (imageList.size() + 1));
                        publishProgress(new Void[0]);
                    } else if (oItems.itemType == 5) {
                        OptionGroup image = dataManager.getOptionGroup(oItems.id);

                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + (image.options.size() + 1));
                        publishProgress(new Void[0]);

                        if (isCancelled()) {
                            dataManager.close();
                            break;
                        }
                    } else if (oItems.itemType == 6) {
                        CollectionRecord collage = dataManager.getCollection(oItems.id);

                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + (collage.entries.size() + 1));
                        publishProgress(new Void[0]);

                        if (isCancelled()) {
                            dataManager.close();
                            break;
                        }

                    } else if (oItems.itemType == 14) {
                        AlbumRecord album = dataManager.getAlbum(oItems.id);

                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + (album.pages.size() + 1));
                        publishProgress(new Void[0]);

                        if (isCancelled()) {
                            dataManager.close();
                            break;
                        }
                    } else if (oItems.itemType == 19) {
                        FourCutDetail fourCut = dataManager.getFourCut(state.context, oItems.id);

                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + (fourCut.cuts.size() + 1));
                        publishProgress(new Void[0]);

                        if (isCancelled()) {
                            dataManager.close();
                            break;
                        }
                    } else if (oItems.itemType == 16) {
                        FourCutLayout fourCutLayout = dataManager.getFourCutLayout(state.context, oItems.id);

                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + (fourCutLayout.cells.size() + 1));
                        publishProgress(new Void[0]);

                        if (isCancelled()) {
                            dataManager.close();
                            break;
                        }
                    } else if (oItems.itemType == 22) {
                        FrameRecord frame = dataManager.getFrame(state.context, oItems.id);

                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + (frame.photos.size() + 1));
                        publishProgress(new Void[0]);

                        if (isCancelled()) {
                            dataManager.close();
                            break;
                        }
                    } else if (oItems.itemType == 15) {
                        MediaRecord media = dataManager.getMedia(state.context, oItems.id);

                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + (media.items.size() + 1));
                        publishProgress(new Void[0]);

                        if (isCancelled()) {
                            dataManager.close();
                            break;
                        }
                    } else if (oItems.itemType == 7 || oItems.itemType == 17) {
                        BasketRecord basketRecord = dataManager.getBasket(oItems.id);

                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + (basketRecord.products.size() * 2 + 1));
                        publishProgress(new Void[0]);

                        if (isCancelled()) {
                            dataManager.close();
                            break;
                        }
                    }
                } else {
                    UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + oItems.files.size());
                    publishProgress(new Void[0]);
                }

                if (isCancelled()) {
                    dataManager.close();
                    break;
                }

                // Forcing these types to step 6 skips uploadCategory for them.
                if (oItems.itemType == 32 || oItems.itemType == 35 || oItems.itemType == 36) {
                    oItems.uploadStep = 6;
                }
                // Category upload runs only while the step is below 5. Otherwise the counts are
                // added without the extra 1 used for the image step. For example, type 3 with 6
                // images adds 6.
                if (oItems.uploadStep < 5) {
                    int result = uploadCategory(dataManager, oItems, userId);
                    if (result == 3) {
                        break;
                    } else if (result == 1) {
                        return;
                    }
                } else {
                    if (oItems.itemType == 0 || oItems.itemType == 38 || oItems.itemType == 37 || oItems.itemType == 39 || oItems.itemType == 12 || oItems.itemType == 9 || oItems.itemType == 10 || oItems.itemType == 18
                            || oItems.itemType == 21 || oItems.itemType == 25 || oItems.itemType == 26 || oItems.itemType == 30 || oItems.itemType == 27 || oItems.itemType == 11 || oItems.itemType == 8) {
                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + oItems.files.size());
                        publishProgress(new Void[0]);
                    } else if (oItems.itemType == 13 || oItems.itemType == 20 || oItems.itemType == 23 || oItems.itemType == 24 || oItems.itemType == 28 || oItems.itemType == 29 || oItems.itemType == 2) {
                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + 1.0F);
                        publishProgress(new Void[0]);
                    } else if (oItems.itemType == 3) {
                        ArrayList imageList = dataManager.getImageList(oItems.id);

                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + imageList.size());
                        publishProgress(new Void[0]);
                    } else if (oItems.itemType == 14) {
                        AlbumRecord album = dataManager.getAlbum(oItems.id);

                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + album.pages.size());
                        publishProgress(new Void[0]);
                    } else if (oItems.itemType == 19) {
                        FourCutDetail fourCut = dataManager.getFourCut(state.context, oItems.id);

                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + fourCut.cuts.size());
                        publishProgress(new Void[0]);
                    } else if (oItems.itemType == 16) {
                        FourCutLayout fourCutLayout = dataManager.getFourCutLayout(state.context, oItems.id);

                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + fourCutLayout.cells.size());
                        publishProgress(new Void[0]);
                    } else if (oItems.itemType == 22) {
                        FrameRecord frame = dataManager.getFrame(state.context, oItems.id);

                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + frame.photos.size());
                        publishProgress(new Void[0]);
                    } else if (oItems.itemType == 15) {
                        MediaRecord media = dataManager.getMedia(state.context, oItems.id);

                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + media.items.size());
                        publishProgress(new Void[0]);
                    } else if (oItems.itemType == 5) {
                        OptionGroup image = dataManager.getOptionGroup(oItems.id);

                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + image.options.size());
                        publishProgress(new Void[0]);
                    } else if (oItems.itemType == 6) {
                        CollectionRecord collage = dataManager.getCollection(oItems.id);

                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + collage.entries.size());
                        publishProgress(new Void[0]);
                    } else if (oItems.itemType == 7 || oItems.itemType == 17) {
                        BasketRecord basketRecord = dataManager.getBasket(oItems.id);

                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + basketRecord.products.size());
                        publishProgress(new Void[0]);
                    }

                    if (isCancelled()) {
                        dataManager.close();
                        break;
                    }
                }

                // Cancellation at this point returns through resetStatus instead of breaking, so
                // uploadResult stays unset and this item's order is not uploaded.
                if (isCancelled()) {
                    resetStatus();
                    return;
                }

                // Every item that gets this far has its order uploaded, including items whose
                // earlier steps were skipped as already done.
                UploadSession.updateStatusMessage(state, "app_upload_complete_201510");
                UploadSession.markItemType(state, oItems.itemType);
                uploadOrder(dataManager, oItems, userId);
            }
            // A break out of the loop also lands here, so those paths too set progress to
            // getProgressMax and uploadResult to 3.
            dataManager.close();

            UploadSession.setProgressValue(state, UploadSession.getProgressMax(state));
            publishProgress(new Void[0]);

            state.uploadResult = 3;
            return;
        } catch (IOException ex) {
            // A cancelled run returns here without reporting the exception.
            if (isCancelled()) {
                return;
            }
            // SocketTimeoutException extends InterruptedIOException, not SocketException, so it
            // never reaches the SocketException branch below. It is handled as a network failure
            // together with ApiException.
            if (ex instanceof ApiException || ex instanceof SocketTimeoutException) {
                ex.getMessage();
                onNetworkFailed();
                dataManager.close();
                return;
            }
            // A SocketException only signals message 2 to the handler, if one is set, and is not
            // reported.
            if (ex instanceof SocketException) {
                Handler handler = state.handler;
                if (handler != null) {
                    handler.sendEmptyMessage(2);
                }
                dataManager.close();
                return;
            }
            // Other I/O errors are reported with the last item type, step key and basket number,
            // then fall through to uploadResult -1.
            UploadSession.reportUploadError(state, state.lastItemType, state.lastStepKey, state.memberId, UploadSession.lastBasketNo, ex.toString(), lastMessage);
            ex.printStackTrace();
        } catch (JSONException ex) {
            if (isCancelled()) {
                return;
            }
            // The last server response is attached so the report shows the text that failed to
            // parse.
            UploadSession.reportUploadError(state, state.lastItemType, state.lastStepKey, state.memberId, UploadSession.lastBasketNo, ex.toString() + "\n\n" + state.lastResponse, lastMessage);
            ex.printStackTrace();
        } catch (UploadAbortException abort) {
            // The abort's own message and detail become the state's error before returning with
            // -1.
            state.errorMessage = abort.getMessageText();
            state.errorDetail = abort.getDetail();
            dataManager.close();
            state.uploadResult = -1;
            return;
        } catch (UploadPreviewException previewException) {
            // A preview failure is reported under "app_upload_preview_img" for the failing item.
            // This path returns without setting uploadResult.
            UploadItem failedItem = previewException.getItem();
            UploadSession.reportUploadError(state, failedItem.itemType, "app_upload_preview_img", state.memberId, failedItem.basketNo, previewException.getMessage(), previewException.getDetail());
            resetStatus();
            return;
        } catch (Exception ex) {
            if (isCancelled()) {
                return;
            }
            // Exceptions not caught above get the same network-failure check before being
            // reported.
            if (ex instanceof ApiException || ex instanceof SocketTimeoutException) {
                ex.getMessage();
                onNetworkFailed();
                dataManager.close();
                return;
            }
            UploadSession.reportUploadError(state, state.lastItemType, state.lastStepKey, state.memberId, UploadSession.lastBasketNo, ex.toString(), lastMessage);
            ex.printStackTrace();
        }
        // Reached only after a reported IOException, JSONException or other Exception.
        state.uploadResult = -1;
    }
}
