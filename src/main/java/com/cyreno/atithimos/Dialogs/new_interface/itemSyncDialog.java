/*
 * Syncs items through a chain of bus requests while showing progress. On creation it posts
 * category-list and item-list requests; a successful sync item response leads to the
 * favorite-items request, that success leads to image sync, and image success closes the dialog.
 * Any failure along the chain hides the progress bar, shows "Could not Sync Items" and reveals Try
 * again and Cancel. Try again restarts from the item-list request; the category request is not
 * repeated.
 */
package com.cyreno.atithimos.Dialogs.new_interface;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyreno.atithimos.Dialogs.BaseDialogFragment;
import com.cyreno.atithimos.R;
import com.cyreno.atithimos.infrastructure.User;
import com.cyreno.atithimos.services.Order;
import com.cyreno.atithimos.uiEvents.UiEvent;
import com.squareup.otto.Subscribe;

public class itemSyncDialog extends BaseDialogFragment implements View.OnClickListener{


 private ProgressBar progressBar;
 private TextView dialogMessage;
 private AlertDialog dialog;
 private User user;
 private TextView tryAgainButton;
 private TextView cancelButton;
 /**
  * The layout's initial message, saved so Try again can put it back.
  */
 private String deafultMessage;


 @Override
 public Dialog onCreateDialog(Bundle savedInstanceState) {
  View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_main_item_sync, null, false);
  progressBar = (ProgressBar) view.findViewById(R.id.activity_main_progress_bar);
  dialogMessage = (TextView) view.findViewById(R.id.dialog_item_sync_text_view);
  tryAgainButton = (TextView) view.findViewById(R.id.dialog_item_sync_try_again_button);
  cancelButton = (TextView) view.findViewById(R.id.dialog_item_sync_cancel_button);
  // Try again and Cancel stay hidden until a step in the chain fails.
  tryAgainButton.setVisibility(View.GONE);
  cancelButton.setVisibility(View.GONE);
  if(dialogMessage.getText() != null) {
   deafultMessage = dialogMessage.getText().toString();
  }
  tryAgainButton.setOnClickListener(this);
  cancelButton.setOnClickListener(this);
  dialog = new AlertDialog.Builder(getActivity()).setView(view).show();
  dialog.setCanceledOnTouchOutside(false);
  // The item request carries true, and onSyncItems only continues for responses flagged for sync.
  bus.post(new Order.GetCategryListRequest(devicecode,getContext()));
  bus.post(new Order.GetItemListRequest(devicecode, getActivity(), true));
  progressBar.setVisibility(View.VISIBLE);
  return dialog;
 }

 @Subscribe
 public void onSyncItems(Order.GetItemListResponse response) {

  // Only a successful response flagged for sync moves on; any other GetItemListResponse, including
  // a successful one without the flag, goes to the failure branch.
  if (response.didSuceed() && response.isForSync()) {
   progressBar.setProgress(10);
   Toast.makeText(getActivity(), "Succesfully Items added to db", Toast.LENGTH_LONG).show();
   // The next link in the chain, handled by onSyncFav.
   bus.post(new Order.GetFavItemListRequest(devicecode, getActivity()));

  } else {
   progressBar.setVisibility(View.GONE);
   dialogMessage.setText("Could not Sync Items");
   tryAgainButton.setVisibility(View.VISIBLE);
   cancelButton.setVisibility(View.VISIBLE);
   response.showErrorToast(getActivity());

  }
 }

 @Subscribe
 public void onSyncFav(Order.GetFavItemListResponse response) {

  if (response.didSuceed()) {
   // Image sync is the last step; its result arrives in OnsyncItemsImages.
   bus.post(new Order.SyncImagesToDataBaseRequest(getActivity()));
  } else {
   progressBar.setVisibility(View.GONE);
   dialogMessage.setText("Could not Sync Items");
   tryAgainButton.setVisibility(View.VISIBLE);
   cancelButton.setVisibility(View.VISIBLE);
   response.showErrorToast(getActivity());

  }
 }

 @Subscribe
 public void onchangedProgess(UiEvent.progressChanged response) {

  // isShown is false after a failure hides the bar, so progress events during the error state are
  // ignored.
  if (progressBar.isShown()) {
   progressBar.setProgress(response.prgress);
  }
 }

 @Subscribe
 public void OnsyncItemsImages(Order.SyncImagesToDataBaseResponse response) {

  if (response.didSuceed()) {
   // Progress is reset before the dialog closes.
   progressBar.setProgress(0);
   dialog.dismiss();

  } else {
   progressBar.setVisibility(View.GONE);
   dialogMessage.setText("Could not Sync Items");
   tryAgainButton.setVisibility(View.VISIBLE);
   cancelButton.setVisibility(View.VISIBLE);

  }
 }

 @Override
 public void onClick(View v) {

  if (v == tryAgainButton) {

   // The buttons are hidden again and the message and bar restored before the item request is
   // re-posted.
   tryAgainButton.setVisibility(View.INVISIBLE);
   cancelButton.setVisibility(View.INVISIBLE);
   dialogMessage.setText(deafultMessage);
   progressBar.setVisibility(View.VISIBLE);
   bus.post(new Order.GetItemListRequest(devicecode, getActivity(), true));
  }

  else if (v == cancelButton) {
   // Cancel resets progress and closes the dialog without waiting for any pending response.
   progressBar.setProgress(0);
   dialog.dismiss();

  }

 }
}
