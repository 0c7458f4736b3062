/*
 * Reacts to the dismissal of many unrelated dialogs from the photo book, photo frame, output,
 * design ID and photo button screens, picking its action from an integer code fixed at
 * construction. Each branch casts the dismissed dialog to the result type it expects and casts the
 * stored target to the activity or holder it acts on. Whoever creates a dispatcher must therefore
 * pair the code with matching dialog and target types, or the cast fails only when the dialog is
 * dismissed. Typical outcomes are opening another screen while finishing the current one without a
 * transition animation, recording a picked photo in the shared PhotoSelectionCache and marking a
 * grid slot as filled, or saving a preference and reloading. Some branches open further dialogs,
 * as code 22 does with a download dialog whose own dispatcher uses code 21 and wraps this one.
 */
package fenralix.app.newphotobook;

import model.PhotoSelection;
import app.selection.PhotoSelectionCache;
import model.PageInfo;

import app.upload.ConfirmDialog;
import app.upload.PageLoadEvent;
import app.upload.ValueChangeEvent;
import app.upload.OptionDialogResult;
import app.upload.ImageSelectEvent;
import app.upload.ItemOptionDialog;
import app.upload.PageAddDialogResult;
import app.upload.MoveToCartDialog;
import app.upload.CartSavedDialog;
import dialog.CartDialog;
import app.upload.ProgressDismissEvent;
import app.upload.ItemDismissEvent;
import listener.ItemDismissListener;
import format.PriceFormatter;
import pricing.PriceTable;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import java.text.DecimalFormat;

import fenralix.app.CartActivity;
import fenralix.app.R;
import fenralix.app.newphotoframe.FrameSettings;
import fenralix.app.newphotoframe.PhotoFrameDesignSelectActivity;
import fenralix.app.newphotoframe.PhotoFrameEditActivity;
import fenralix.app.newphotoframe.PhotoFrameMakeProductActivity;
import fenralix.app.newphotoframe.PhotoFrameSelectImageActivity;
import fenralix.app.newphotoframe.PhotoFrameTask;
import fenralix.app.kidsgom.KidsBookActivityHolder;
import fenralix.app.photobook.CoverHolder;
import fenralix.app.output.OutputDesignSelectActivity;
import fenralix.app.output.OutputDesignUpdateActivity;
import fenralix.app.output.OutputEditActivity;
import fenralix.app.output.OutputEditHolder;
import fenralix.app.output.OutputMakeProductActivity;
import fenralix.app.output.OutputPhotoEditActivity;
import fenralix.app.output.OutputSelectDuplicationImageActivity;
import fenralix.app.output.designid.DesignIDSelectActivity;
import fenralix.app.output.designid.DesignIdMakeProductActivity;
import fenralix.app.photobook.InputTextActivity;
import fenralix.app.photobook.InputTextActivity1;
import fenralix.app.photobook.PageChangeEvent;
import fenralix.app.photobook.PhotoBookCoverActivity;
import fenralix.app.photobook.PhotoBookCurlActivity;
import fenralix.app.photobook.PhotoBookDialogEvent;
import fenralix.app.photobook.PhotoBookPhotoManageActivity;
import fenralix.app.photobook.PhotoBookReorderHolder;
import fenralix.app.photobook.PhotoBookResult;
import fenralix.app.photobook.PhotoBookShared;
import fenralix.app.photobook.PhotoBookThemeMainActivity;
import fenralix.app.photobook.PhotoSelectMainActivity;
import fenralix.app.photobook.DownloadDialog;
import fenralix.app.photobook.PageController;
import fenralix.app.photobook.GuideDismissEvent;
import fenralix.app.photobook.InputDismissListener;
import fenralix.app.photobook.InputTextHolder;
import fenralix.app.photobook.InputText1Holder;
import fenralix.app.photobtn.PhotoBtnEditActivity;
import fenralix.app.photobtn.PhotoBtnOptionSelectActivity;
import fenralix.app.photoprint.id.SelectMainActivity;

/**
 * One instance serves one dialog. Codes 0 to 28 each have their own branch, and any other value,
 * negative or larger, falls into the option-price branch under default.
 */
public final class OnDismissDispatcher implements DialogInterface.OnDismissListener {
	/**
	 * Selects the branch taken in onDismiss; it is set once by the constructor and never changes.
	 */
	public final int kind;
	/**
	 * Activity, holder, controller or another dispatcher, depending on kind; each branch casts it
	 * to the one type that branch expects.
	 */
	public final Object target;

	/**
	 * Called once per dismissal. The user's answer is read from public fields of the dismissed
	 * dialog, such as confirmed, selected or index.
	 */
	@Override
	public final void onDismiss( DialogInterface arg0 ) {
		switch (this.kind) {
		case 0:
			// finish() comes after startActivity so the cart screen replaces this one, and
			// overridePendingTransition(0, 0) suppresses the switch animation; the same three
			// steps recur in most navigation branches below.
			if( ((MoveToCartDialog)arg0).confirmed ) {
				final PhotoBookEditActivity achtivity = ((PhotoBookEditHolder)this.target).activity;
				Intent intent = new Intent( achtivity, CartActivity.class );
				achtivity.startActivity( intent );
				achtivity.finish();
				achtivity.overridePendingTransition( 0, 0 );
			} else {
				// find the first page that still has an empty photo slot, -1 if none
				int i = 0;
				// The labeled loop lets a null slot end both loops at once with i left on that
				// page. Example: page 0 full and page 1 with slots [photo, null] stops with i = 1;
				// if every slot is filled, i runs past the last page and becomes -1.
				pageSearch:
				while( true ) {
					if( i >= PhotoBookEditActivity.pageLayouts.size() ) {
						i = -1;
						break;
					}
					for( int j = 0; j < PhotoBookEditActivity.pageLayouts.get(i).slots.size(); ++j ) {
						if( PhotoBookEditActivity.pageLayouts.get(i).slots.get(j) == null ) {
							break pageSearch;
						}
					}
					++i;
				}
				// Nothing is shown when every slot is filled. The follow-up ItemDismissListener
				// receives this dispatcher, the page index and code 7, so any page jump is handled
				// by that listener rather than here.
				if( i != -1 ) {
					final ConfirmDialog dialog = new ConfirmDialog(((PhotoBookEditHolder)this.target).activity, "빈사진틀이 있습니다.\n해당 페이지로 이동할까요?", "예", "아니오");
					dialog.setOnDismissListener(new ItemDismissListener(this, i, 7));
					dialog.show();
				}
			}
			break;
		case 1:
			if( ((ConfirmDialog)arg0).confirmed ) {
				final PhotoBookMakeProductActivity photoBook = (PhotoBookMakeProductActivity)this.target;
				Intent intent = new Intent( photoBook, PhotoBookDesignSelectActivity.class );
				// The product type is passed under the key "Product", as in the other
				// design-select branches (10, 12, 14 and 17).
				intent.putExtra( "Product", PhotoBookMakeProductActivity.PRODUCT_INFO.productType);
				photoBook.startActivity( intent );
				photoBook.finish();
				photoBook.overridePendingTransition( 0, 0 );
				// Requests cancellation of the screen's background load and empties the shared
				// selection cache, so no picks made for the abandoned product stay in it.
				photoBook.loadTask.cancel( true );
				PhotoSelectionCache.selections.clear();
			}
			break;
		case 2:
			((LoadHolder)this.target).activity.load();
			break;
		case 3:
			if( ((ConfirmDialog)arg0).confirmed ) {
				final PageFragment pageFragment = ((PageFragmentHolder)this.target).owner;
				// Runs only on confirm: the selected page is removed from the adapter's list
				// first, then refresh() redraws the fragment.
				pageFragment.pageAdapter.items.remove(pageFragment.selectedPage);
				pageFragment.refresh();
			}
			break;
		case 4: {
			final PageFragment pageFragment2 = (PageFragment)this.target;
			// The loader is stopped and the loading flag cleared before showPage is called with
			// the index chosen in the dialog; code 24 does the same for a PageController without a
			// loader to stop.
			pageFragment2.loader.stop();
			pageFragment2.state.loading = false;
			pageFragment2.showPage(((PhotoBookDialogEvent)arg0).index);
			break;
		}
		case 5: {
			final PageAddDialogResult result = (PageAddDialogResult)arg0;
			// dontShowAgain takes priority over accepted. Both reload, and a result with neither flag set
			// does nothing. commit() writes the preference synchronously before the reload.
			if( result.dontShowAgain ) {
				final PhotoBookPageManageActivity photoBookPageAdd = ((PageManageHolder)this.target).activity;
				final SharedPreferences.Editor prefs = photoBookPageAdd.prefs.edit();
				prefs.putBoolean( "photobook_pageadd_alarm", false );
				prefs.commit();
				photoBookPageAdd.reload();
				break;
			}
			if( result.accepted ) {
				final PhotoBookPageManageActivity photoBookPageAdd = ((PageManageHolder)this.target).activity;
				photoBookPageAdd.reload();
				break;
			}
			break;
		}
		case 6: {
			final int selectedIndex = ((PageChangeEvent)arg0).selectedIndex;
			// A value of -1 leaves the paint untouched. Example: 3 sets colorIndex to 3, the paint
			// color to PhotoBookShared.colors[3] and the stroke width to 3.0; 100 stores
			// colorIndex as -1.
			if( selectedIndex > -1 ) {
				final PhotoBookPhotoEditActivity activity = (PhotoBookPhotoEditActivity)this.target;
				if( selectedIndex == 100 ) {
					activity.paintOptions.colorIndex = -1;
				} else {
					activity.paintOptions.colorIndex = selectedIndex;
				}
				final PhotoBookImageTouchView touchView = activity.touchView;
				// Because the outer check already excludes -1, only 100 reaches the else branch
				// here.
				if(selectedIndex != -1 && selectedIndex != 100) {
					touchView.paint.setColor( PhotoBookShared.colors[selectedIndex] );
					touchView.paint.setStrokeWidth( 3.0f );
				} else {
					// A stroke width of 0 gives a hairline stroke.
					touchView.paint.setColor( Color.WHITE );
					touchView.paint.setStrokeWidth( 0.0f );
				}
				// Forces the touch view to redraw with the paint just changed.
				touchView.invalidate();
			}
			break;
		}
		case 7: {
			final ImageSelectEvent event6 = (ImageSelectEvent)arg0;
			// Only a pick adds a selection; the counter decrement and the new task below run on
			// every dismissal.
			if( event6.selected ) {
				final PhotoBookSelectImageActivity selectActivity = (PhotoBookSelectImageActivity)((KidsBookActivityHolder)this.target).activity;
				event6.photo.selected = true;
				int currentRow = 0;
				int currentColumn = 0;
				boolean found = false;
				int j = 0;
				// Row-major scan for the first false entry, meaning a free slot. Example:
				// slotStates [[true, true], [true, false]] stops at row 1, column 1.
				while( j < selectActivity.slotStates.size() ) {
					for( int k = 0; k < selectActivity.slotStates.get(j).size(); ++k ) {
						if( !selectActivity.slotStates.get(j).get(k) ) {
							found = true;
							currentRow = j;
							currentColumn = k;
							break;
						}
					}
					if( found ) {
						break;
					}
					++j;
				}
				final PhotoSelection selection = new PhotoSelection();
				// Group is always 0 in this branch, whereas the frame and duplicate branches take
				// it from the activity's selectionGroup.
				selection.group = 0;
				selection.path = event6.photo.path;
				selection.selected = true;
				selection.row = currentRow;
				selection.column = currentColumn;
				PhotoSelectionCache.selections.add( selection );
				// Marking the slot as filled makes the next pick's scan move past it.
				selectActivity.slotStates.get(currentRow).set(currentColumn, true);
				// stay on this row while it still has a free slot, else move to the next one
				int k = 0;
				// Continuing the example: after row 1, column 1 is filled, row 1 has no false
				// entry left, so currentRow becomes 2.
				while( true ) {
					if( k >= selectActivity.slotStates.get(currentRow).size() ) {
						selectActivity.currentRow = currentRow + 1;
						break;
					}
					if( !selectActivity.slotStates.get(currentRow).get(k) ) {
						selectActivity.currentRow = currentRow;
						break;
					}
					++k;
				}
				if( event6.applyToAll ) {
					selectActivity.applyToAll = true;
				} else {
					selectActivity.applyToAll = false;
				}
			}
			final PhotoBookSelectImageActivity selectImageActivity = (PhotoBookSelectImageActivity)((KidsBookActivityHolder)this.target).activity;
			// This runs on every dismissal, picked or not, so each dialog shown must be matched by
			// exactly one decrement of pendingCount.
			--selectImageActivity.pendingCount;
			// Each dismissal starts a new KidsBookActivityHolder with code 27 on the select
			// activity.
			new KidsBookActivityHolder(selectImageActivity, 27).execute(new Void[0]);
			break;
		}
		case 8: {
			final PhotoBookSettingActivity holderActivity = ((SettingHolder)this.target).activity;
			holderActivity.load();
			// load() runs first, so selectedSetting copies settings.value as it stands after
			// loading.
			holderActivity.selectedSetting = holderActivity.settings.value;
			break;
		}
		case 9: {
			final int result2 = ((CartSavedDialog)arg0).result;
			final PhotoFrameEditActivity activity2 = (PhotoFrameEditActivity)((KidsBookActivityHolder)this.target).activity;
			// 0 opens the cart, 1 restarts photo selection, 2 drops the picks and closes the
			// screen; any other result does nothing.
			switch (result2) {
			case 0:
				Intent intent2 = new Intent( activity2, CartActivity.class );
				activity2.startActivity( intent2 );
				activity2.finish();
				activity2.overridePendingTransition( 0, 0 );
				break;
			case 1:
				// lastTime is reset and the cache cleared before the selection screen opens; its
				// answer returns to activity2 under request code 12.
				activity2.lastTime = 0L;
				PhotoSelectionCache.selections.clear();
				PhotoFrameEditActivity photoFrameActivity = activity2;
				Intent photoSelectIntent = new Intent( photoFrameActivity, SelectMainActivity.class );
				photoSelectIntent.putExtra( "IMG_COUNT", activity2.productInfo.imageCount );
				photoSelectIntent.putExtra( "CHANGE_PHOTO", true );
				// ALLOW_LOW is added only when the product type is 31.
				if (activity2.productInfo.productType == 31) {
					photoSelectIntent.putExtra( "ALLOW_LOW", true );
				}
				FrameSettings frameSettings = PhotoFrameEditActivity.frameSettings;
				activity2.startActivityForResult( photoSelectIntent, 12 );
				break;
			case 2:
				PhotoSelectionCache.selections.clear();
				activity2.finish();
				break;
			}
			break;
		}
		case 10:
			if( ((ConfirmDialog)arg0).confirmed ) {
				// Same steps as code 1, here for the photo frame make-product screen.
				final PhotoFrameMakeProductActivity photoFrameActivity = (PhotoFrameMakeProductActivity)this.target;
				Intent myIntent = new Intent( photoFrameActivity, PhotoFrameDesignSelectActivity.class );
				myIntent.putExtra( "Product", photoFrameActivity.productInfo.productType );
				photoFrameActivity.startActivity( myIntent );
				photoFrameActivity.finish();
				photoFrameActivity.overridePendingTransition( 0, 0 );
				photoFrameActivity.loadTask.cancel( true );
				PhotoSelectionCache.selections.clear();
			}
			break;
		case 11: {
			final ImageSelectEvent event10 = (ImageSelectEvent)arg0;
			// Uses the same slot scan as code 7, but the photo is marked after the scan, the group
			// comes from the activity and currentRow is not advanced.
			if( event10.selected ) {
				int currentRow = 0;
				int currentColumn = 0;
				boolean found = false;
				final PhotoFrameSelectImageActivity selectActivity = (PhotoFrameSelectImageActivity)((PhotoFrameTask)this.target).activity;
				int j = 0;
				while( j < selectActivity.slotStates.size() ) {
					for( int k = 0; k < selectActivity.slotStates.get(j).size(); ++k ) {
						if( !selectActivity.slotStates.get(j).get(k) ) {
							found = true;
							currentRow = j;
							currentColumn = k;
							break;
						}
					}
					if( found ) {
						break;
					}
					++j;
				}
				event10.photo.selected = true;
				final PhotoSelection selection = new PhotoSelection();
				selection.group = selectActivity.selectionGroup;
				selection.path = event10.photo.path;
				selection.selected = true;
				selection.row = currentRow;
				selection.column = currentColumn;
				PhotoSelectionCache.selections.add( selection );
				selectActivity.slotStates.get(currentRow).set(currentColumn, true);
				if( event10.applyToAll ) {
					selectActivity.applyToAll = true;
				} else {
					selectActivity.applyToAll = false;
				}
			}
			final PhotoFrameSelectImageActivity selectImageActivity = (PhotoFrameSelectImageActivity)((PhotoFrameTask)this.target).activity;
			// The pending count is decremented on every dismissal, then a new PhotoFrameTask with
			// code 1 is started.
			--selectImageActivity.pendingCount;
			new PhotoFrameTask(selectImageActivity, 1).execute(new Void[0]);
			break;
		}
		case 12:
			if( ((ConfirmDialog)arg0).confirmed ) {
				final OutputDesignUpdateActivity updateActivity = (OutputDesignUpdateActivity)this.target;
				Intent intent = new Intent( updateActivity, OutputDesignSelectActivity.class );
				intent.putExtra( "Product", updateActivity.productInfo.productType );
				updateActivity.startActivity( intent );
				updateActivity.finish();
				updateActivity.overridePendingTransition( 0, 0 );
				updateActivity.loadTask.cancel( true );
				PhotoSelectionCache.selections.clear();
			}
			break;
		case 13:
			// Unlike most branches, this one tests a cancelled flag and moves to the cart unless
			// the dialog was cancelled.
			if( !((CartDialog)arg0).cancelled ) {
				final OutputEditActivity editActivity = ((OutputEditHolder)this.target).activity;
				Intent intent = new Intent( editActivity, CartActivity.class );
				editActivity.startActivity( intent );
				editActivity.finish();
				editActivity.overridePendingTransition( 0, 0 );
			}
			break;
		case 14:
			if( ((ConfirmDialog)arg0).confirmed ) {
				// Same steps as code 1, here for the output make-product screen.
				final OutputMakeProductActivity outputActivity = (OutputMakeProductActivity)this.target;
				Intent intent = new Intent( outputActivity, OutputDesignSelectActivity.class );
				intent.putExtra( "Product", outputActivity.productInfo.productType );
				outputActivity.startActivity( intent );
				outputActivity.finish();
				outputActivity.overridePendingTransition( 0, 0 );
				outputActivity.loadTask.cancel( true );
				PhotoSelectionCache.selections.clear();
			}
			break;
		case 15: {
			final int selectedIndex2 = ((PageChangeEvent)arg0).selectedIndex;
			// Handles -1 and 100 as code 6 does, but for filterIndex. filterAdapter.select
			// receives the raw value, so 100 is passed on unchanged while filterIndex holds -1.
			if( selectedIndex2 > -1 ) {
				final OutputPhotoEditActivity photoEditActivity = (OutputPhotoEditActivity)this.target;
				if( selectedIndex2 == 100 ) {
					photoEditActivity.editInfo.filterIndex = -1;
				} else {
					photoEditActivity.editInfo.filterIndex = selectedIndex2;
				}
				photoEditActivity.filterAdapter.select( selectedIndex2 );
			}
			break;
		}
		case 16: {
			final ImageSelectEvent event14 = (ImageSelectEvent)arg0;
			if( event14.selected ) {
				int currentRow = 0;
				int currentColumn = 0;
				boolean found = false;
				final OutputSelectDuplicationImageActivity selectActivity = (OutputSelectDuplicationImageActivity)((PhotoFrameTask)this.target).activity;
				int j = 0;
				while( j < selectActivity.slotStates.size() ) {
					for( int k = 0; k < selectActivity.slotStates.get(j).size(); ++k ) {
						if( !selectActivity.slotStates.get(j).get(k) ) {
							found = true;
							currentRow = j;
							currentColumn = k;
							break;
						}
					}
					if( found ) {
						break;
					}
					++j;
				}
				event14.photo.selected = true;
				// Unlike the other pick branches, this one also increments the photo's count, once
				// per pick.
				++event14.photo.count;
				final PhotoSelection selection = new PhotoSelection();
				selection.group = selectActivity.selectionGroup;
				selection.path = event14.photo.path;
				selection.selected = true;
				selection.row = currentRow;
				selection.column = currentColumn;
				PhotoSelectionCache.selections.add( selection );
				selectActivity.slotStates.get(currentRow).set(currentColumn, true);
				if( event14.applyToAll ) {
					// The event's applyToAll flag is stored as multiSelectDuplicate in this
					// screen.
					selectActivity.multiSelectDuplicate = true;
				} else {
					selectActivity.multiSelectDuplicate = false;
				}
			}
			final OutputSelectDuplicationImageActivity selectImageActivity2 = (OutputSelectDuplicationImageActivity)((PhotoFrameTask)this.target).activity;
			// Uses its own counter, pendingLoadsDuplicate, and starts a PhotoFrameTask with code
			// 4.
			--selectImageActivity2.pendingLoadsDuplicate;
			new PhotoFrameTask(selectImageActivity2, 4).execute(new Void[0]);
			break;
		}
		case 17:
			if( ((ConfirmDialog)arg0).confirmed ) {
				// Same steps as code 1, here for the design ID make-product screen.
				final DesignIdMakeProductActivity makeProductActivity = (DesignIdMakeProductActivity)this.target;
				Intent intent = new Intent( makeProductActivity, DesignIDSelectActivity.class );
				intent.putExtra( "Product", makeProductActivity.productInfo.productType );
				makeProductActivity.startActivity( intent );
				makeProductActivity.finish();
				makeProductActivity.overridePendingTransition( 0, 0 );
				makeProductActivity.loadTask.cancel( true );
				PhotoSelectionCache.selections.clear();
			}
			break;
		case 18: {
			final PageLoadEvent event18 = (PageLoadEvent)arg0;
			if( event18.confirmed ) {
				final PageInfo pageInfo = event18.pageInfo;
				// A page with options opens an ItemOptionDialog on the parent activity, and
				// InputDismissListener with variant 0 handles its result. A page without options
				// is stored and applied at once.
				if( pageInfo.optionCount > 0 ) {
					final InputTextActivity activity3 = ((InputTextHolder)this.target).activity;
					final InputTextActivity parent = activity3.parent;
					final ItemOptionDialog itemOptionDialog = new ItemOptionDialog(parent, pageInfo);
					itemOptionDialog.show();
					itemOptionDialog.setOnDismissListener(new InputDismissListener(this, pageInfo, 0));
				} else {
					final InputTextActivity activity4 = ((InputTextHolder)this.target).activity;
					activity4.pageInfo = pageInfo;
					activity4.apply();
				}
			}
			break;
		}
		case 19: {
			final PageLoadEvent event19 = (PageLoadEvent)arg0;
			if( event19.confirmed ) {
				final PageInfo pageInfo = event19.pageInfo;
				// Same as code 18 for InputTextActivity1, with variant 1 passed to
				// InputDismissListener.
				if( pageInfo.optionCount > 0 ) {
					final InputTextActivity1 activity5 = ((InputText1Holder)this.target).activity;
					final InputTextActivity1 parent2 = activity5.parent;
					final ItemOptionDialog itemOptionDialog = new ItemOptionDialog(parent2, pageInfo);
					itemOptionDialog.show();
					itemOptionDialog.setOnDismissListener(new InputDismissListener(this, pageInfo, 1));
				} else {
					final InputTextActivity1 activity6 = ((InputText1Holder)this.target).activity;
					activity6.pageInfo = pageInfo;
					activity6.apply();
				}
			}
			break;
		}
		case 20: {
			final ValueChangeEvent event20 = (ValueChangeEvent)arg0;
			if( event20.confirmed ) {
				final InputTextActivity1 activity7 = ((InputText1Holder)this.target).activity;
				// The new size is stored, shown in sizeLabel as text, and applied to the preview
				// with unit 1, which is TypedValue.COMPLEX_UNIT_DIP.
				activity7.textSize = event20.value;
				final TextView sizeLabel = activity7.sizeLabel;
				final StringBuilder sb = new StringBuilder();
				sb.append( activity7.textSize );
				// Appending an empty string adds nothing; the builder only turns the size into
				// text.
				sb.append( "" );
				sizeLabel.setText( sb.toString() );
				activity7.preview.setTextSize( 1, activity7.textSize );
			}
			break;
		}
		case 21: {
			final DownloadDialog downloadDialog = (DownloadDialog)arg0;
			// the target is the dispatcher created in case 22, which holds the cover activity
			final CoverHolder coverHolder = (CoverHolder)((OnDismissDispatcher)this.target).target;
			// On confirm, coverOptions.state is set to 2 and message 0 is posted to the handler
			// after 100 ms. Otherwise the same fallback as code 22 applies: the theme screen if a
			// theme was selected, else the cart.
			if( downloadDialog.confirmed ) {
				final PhotoBookCoverActivity coverActivity = (PhotoBookCoverActivity)coverHolder.activity;
				coverActivity.coverOptions.state = 2;
				coverActivity.handler.sendEmptyMessageDelayed( 0, 100L );
			} else if( ((PhotoBookCoverActivity)coverHolder.activity).themeSelected ) {
				PhotoBookShared.pendingPhotos.clear();
				Intent intent = new Intent( (PhotoBookCoverActivity)coverHolder.activity, PhotoBookThemeMainActivity.class );
				intent.putExtra( "CoverSize", ((PhotoBookCoverActivity)coverHolder.activity).coverOptions.size );
				intent.putExtra( "themeName", "-1" );
				((PhotoBookCoverActivity)coverHolder.activity).startActivity( intent );
				((PhotoBookCoverActivity)coverHolder.activity).finish();
				((PhotoBookCoverActivity)coverHolder.activity).overridePendingTransition( 0, 0 );
			} else {
				Intent intent = new Intent( (PhotoBookCoverActivity)coverHolder.activity, CartActivity.class );
				((PhotoBookCoverActivity)coverHolder.activity).startActivity( intent );
				((PhotoBookCoverActivity)coverHolder.activity).finish();
				((PhotoBookCoverActivity)coverHolder.activity).overridePendingTransition( 0, 0 );
			}
			break;
		}
		case 22: {
			final PhotoBookResult result3 = (PhotoBookResult)arg0;
			final PhotoBookCoverActivity coverActivity2 = (PhotoBookCoverActivity)((CoverHolder)this.target).activity;
			// The download dialog is not cancelable and carries the cover activity, spec and
			// message. Its dismissal reaches code 21 with this dispatcher as target, which is how
			// code 21 finds the cover activity.
			if( result3.download ) {
				final String message = "" + coverActivity2.coverSpec.title + " 테마를 다운로드 합니다.";
				DownloadDialog dialog = new DownloadDialog( coverActivity2 );
				dialog.confirmed = false;
				dialog.cancelable = false;
				dialog.activity = coverActivity2;
				dialog.coverSpec = coverActivity2.coverSpec;
				dialog.message = message;
				dialog.show();
				dialog.setOnDismissListener( new OnDismissDispatcher(this, 21) );
			} else if( coverActivity2.themeSelected ) {
				// Pending photos are cleared before the theme main screen is reopened with the
				// cover size and themeName "-1".
				PhotoBookShared.pendingPhotos.clear();
				Intent intent = new Intent( coverActivity2, PhotoBookThemeMainActivity.class );
				intent.putExtra( "CoverSize", coverActivity2.coverOptions.size );
				intent.putExtra( "themeName", "-1" );
				coverActivity2.startActivity( intent );
				coverActivity2.finish();
				coverActivity2.overridePendingTransition( 0, 0 );
			} else {
				Intent intent = new Intent( coverActivity2, CartActivity.class );
				coverActivity2.startActivity( intent );
				coverActivity2.finish();
				coverActivity2.overridePendingTransition( 0, 0 );
			}
			break;
		}
		case 23:
			if( ((MoveToCartDialog)arg0).confirmed ){
				// Same cart move as code 0's confirmed case, here from the page-curl view.
				final PhotoBookCurlActivity holderActivity2 = (PhotoBookCurlActivity)((PhotoFrameTask)this.target).activity;
				Intent intent = new Intent( holderActivity2, CartActivity.class );
				holderActivity2.startActivity( intent );
				holderActivity2.finish();
				holderActivity2.overridePendingTransition( 0, 0 );
			}
			break;
		case 24: {
			final PageController controller = (PageController)this.target;
			// Same as code 4, but this branch has no loader to stop.
			controller.state.loading = false;
			controller.showPage( ((PhotoBookDialogEvent)arg0).index );
			break;
		}
		case 25: {
			final boolean dontShowAgain = ((GuideDismissEvent)arg0).dontShowAgain;
			// The fully qualified name selects the photobook package's PhotoBookPageManageActivity
			// rather than the class of the same simple name in this package used by code 5.
			final fenralix.app.photobook.PhotoBookPageManageActivity manageActivity = (fenralix.app.photobook.PhotoBookPageManageActivity)this.target;
			if( dontShowAgain ) {
				// The handler message below is sent whether or not the preference was saved.
				final SharedPreferences.Editor editor = manageActivity.getSharedPreferences( "fenralix_photo", Context.MODE_PRIVATE ).edit();
				editor.putBoolean( "photo_manage_guide", false );
				editor.commit();
			}
			manageActivity.handler.sendEmptyMessage( 0 );
			break;
		}
		case 26:
			if( ((ProgressDismissEvent)arg0).confirmed ) {
				final PhotoBookPhotoManageActivity manageActivity2 = ((PhotoBookReorderHolder)this.target).activity;
				final int imageCount = manageActivity2.photoBook.pages.size();
				final int newCount = manageActivity2.originalPages.size();
				// Only when the book's page count equals originalPages' size are the original
				// pages put back and the book returned, serialized under REORDER_PHOTOBOOK with
				// RESULT_OK. Otherwise the screen stays open.
				if( imageCount == newCount ) {
					manageActivity2.photoBook.pages = manageActivity2.originalPages;
					final Intent photoBookIntent = new Intent();
					final Bundle bundle = new Bundle();
					bundle.putSerializable( "REORDER_PHOTOBOOK", manageActivity2.photoBook );
					photoBookIntent.putExtras( bundle );
					manageActivity2.setResult( Activity.RESULT_OK, photoBookIntent );
					manageActivity2.finish();
				}
			}
			break;
		case 27: {
			final ItemDismissEvent event31 = (ItemDismissEvent)arg0;
			// The null check comes first; finishSelection runs only for a non-null event that was
			// not cancelled.
			if( event31 != null && !event31.cancelled ) {
				final int photoLimit = PhotoSelectMainActivity.PHOTO_LIMIT;
				final PhotoSelectMainActivity finalActivity = (PhotoSelectMainActivity)this.target;
				finalActivity.finishSelection();
			}
			break;
		}
		case 28:
			if( ((MoveToCartDialog)arg0).confirmed ) {
				// Same cart move as code 0's confirmed case, here from the photo button editor.
				final PhotoBtnEditActivity holderActivity3 = (PhotoBtnEditActivity)((PhotoFrameTask)this.target).activity;
				Intent intent = new Intent( holderActivity3, CartActivity.class );
				holderActivity3.startActivity( intent );
				holderActivity3.finish();
				holderActivity3.overridePendingTransition( 0, 0 );
			}
			break;
		default: {
			// Reached for any code without its own case. On confirm, the chosen index selects the
			// option label and the price, which PriceTable looks up from the item code and that
			// index.
			final OptionDialogResult result4 = (OptionDialogResult)arg0;
			if( result4.confirmed ) {
				final int selectedOption = result4.index;
				final PhotoBtnOptionSelectActivity optionSelectActivity = (PhotoBtnOptionSelectActivity)this.target;
				optionSelectActivity.selectedIndex = selectedOption;
				((TextView)optionSelectActivity.findViewById(R.id.optionTextView)).setText(optionSelectActivity.options[optionSelectActivity.selectedIndex]);
				optionSelectActivity.item.price = PriceTable.getPrice(optionSelectActivity, optionSelectActivity.item.code, optionSelectActivity.selectedIndex);
				// The pattern "#,##0" groups thousands and drops decimals, so a price of 12000 is
				// written as 12,000 before PriceFormatter adds the currency suffix.
				final DecimalFormat formatter = new DecimalFormat("#,##0");
				( (TextView)optionSelectActivity.findViewById(R.id.priceTextView) ).setText(PriceFormatter.format(formatter, optionSelectActivity.item.price, new StringBuilder(), "원"));
			}
			break;
		}
		}
	}

	/**
	 * Stores the code and target without checking that they match, so a wrong pairing only fails
	 * later inside onDismiss.
	 */
	public OnDismissDispatcher(Object target, int dialogCode) {
		this.kind = dialogCode;
		this.target = target;
	}


}
