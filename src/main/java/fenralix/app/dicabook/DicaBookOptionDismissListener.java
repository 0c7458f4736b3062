/*
 * Applies the index chosen in an option dialog to the option-select screen once the dialog closes,
 * and does nothing when it was not confirmed. Mode 0 stores the index as the type choice. Any
 * other mode stores it as the first-option choice, rebuilds the option code from both option lists
 * and switches current to a matching item before the screen refreshes.
 */
package fenralix.app.dicabook;

import app.download.CodeFormatter;
import app.upload.OptionDialogResult;

import android.content.DialogInterface;

import java.util.ArrayList;

public final class DicaBookOptionDismissListener implements DialogInterface.OnDismissListener {
   public final DicaBookOptionSelectActivity activity;
   public final int mode;

   public DicaBookOptionDismissListener(DicaBookOptionSelectActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public final void onDismiss(DialogInterface dialogInterface) {
      switch(this.mode) {
      case 0: {
         OptionDialogResult result = (OptionDialogResult)dialogInterface;
         if (result.confirmed) {
            DicaBookOptionSelectActivity optionActivity = this.activity;
            optionActivity.typeIndex = result.index;
            optionActivity.refresh();
            return;
         }
         break;
      }
      default: {
         OptionDialogResult result = (OptionDialogResult)dialogInterface;
         if (result.confirmed) {
            DicaBookOptionSelectActivity optionActivity = this.activity;
            optionActivity.selectedIndex = result.index;
            // code encodes the first option at the new index joined by ^ to the second option at
            // secondIndex, so both indexes must lie within their arrays.
            optionActivity.code = CodeFormatter.encode(optionActivity.firstOptions[optionActivity.selectedIndex] + "^" + optionActivity.secondOptions[optionActivity.secondIndex]);

            // switch to the item of the same key and group that offers the chosen option
            for(DicaBookItem item : (ArrayList<DicaBookItem>)optionActivity.items) {
               if (optionActivity.current.key.equals(item.key)) {
                  // When the code's kind is L, an item matches on the key alone. For any other
                  // kind, the item must list key^kind. The first match in list order wins, and if
                  // none matches, current stays as it was.
                  if (CodeFormatter.kindOf(optionActivity.code).equals("L")) {
                     if (item.codes.contains(CodeFormatter.keyOf(optionActivity.code)) && item.group.equals(optionActivity.current.group)) {
                        optionActivity.current = item;
                        break;
                     }
                  } else if (item.codes.contains(CodeFormatter.keyOf(optionActivity.code) + "^" + CodeFormatter.kindOf(optionActivity.code)) && item.group.equals(optionActivity.current.group)) {
                     optionActivity.current = item;
                     break;
                  }
               }
            }

            optionActivity.refresh();
            return;
         }
      }
      }

   }
}
