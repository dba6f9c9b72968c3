package com.rs.philippines_radio.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/********************************************************************************************************************
* NoNetworkErrorFragment
*
* Dialog shown when there is no network connection; "Try Again" broadcasts a new network check request
*
*********************************************************************************************************************/
public class NoNetworkErrorFragment extends DialogFragment
{
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		//Building the dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    builder.setTitle("Network Error:").setMessage("Please check your network connection.").setNegativeButton("Try Again", new DialogInterface.OnClickListener()
	    		{

					@Override
					public void onClick(DialogInterface dialog, int id)
					{
						// The action string has to match the filter of the receiver that handles
						// network checks.
						final Intent intent = new Intent("com.network.checking.RECEIVER");
						// The activity is taken here, while the fragment is attached: the dialog is
						// dismissed right after this click, and by the time the new thread below
						// runs the fragment may be detached and getActivity() null.
						final Activity activity = getActivity();
						
						// The broadcast is sent from a new thread.
						new Thread(new Runnable()
						{
					          public void run()
					          {
					        	  try
									{
					        		  // The request is marked by network_status set to "try
					        		  // again".
					        		  intent.putExtra("network_status", "try again");
					        		  activity.sendBroadcast(intent);
									} 
					        	  catch (Exception e)
									{
										e.printStackTrace();
									}
					          }  
						  }).start();
					}
	    		});
	    
	    
	    //Setting the Dialog not to be canceled upon outside touch
	    Dialog returnDialog = builder.create();
	    // Only outside touches are blocked. The back key can still cancel the dialog.
	    returnDialog.setCanceledOnTouchOutside(false);
	    
	    return returnDialog;
	}
}
