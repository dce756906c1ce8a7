/*
 * Builds the app's alert dialogs with a fixed title. The sureDialog and newDialog overloads fill
 * in fixed button labels and no-op listeners for the buttons they omit, then hand off to
 * newDialogWithButtonStr for two buttons or newDialogWithButtonStrThree for three. getDialog
 * instead inflates a custom layout and tracks its dialog in the static alert field so the next
 * call can dismiss it. showToast shows an image-only toast.
 */
package com.galvenex.happylife.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvenex.happylife.R;
import com.galvenex.happylife.service.CapitureService;

public class DialogUtil
{
	/**
	 * Used only by getDialog. It holds the last dialog built there; the cancel button and the next
	 * getDialog call clear it.
	 */
	static  AlertDialog alert=null;
	/**
	 * 默认的对话框
	 * @param activity
	 * @param msg
	 */
	public static void sureDialog(Activity activity, String msg)
	{
		// An exception thrown while building or showing is swallowed, so no dialog and no error
		// reach the caller.
		try 
		{
			// The no-op listener means the single button only closes the dialog.
			sureDialogWithOutCannel(activity,msg,new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which)
				{
				}
			});
		} catch (Exception e) {
			
		}
	}
	public static void sureDialogWithOutCannel(Activity activity, String msg,DialogInterface.OnClickListener otherResponse)
	{
		// Only this builder parses msg as HTML; the others show it as plain text. Because it is
		// not cancelable, the back key does nothing and only the button closes it.
		new AlertDialog.Builder(activity).setTitle("提示")
		 	.setMessage(Html.fromHtml(msg))
		 	.setNegativeButton("确定",otherResponse)
		 	.setCancelable(false)
		 	.show();
	}
	/**
	 * 默认的对话框
	 * @param activity
	 * @param msg
	 * @param otherResponse
	 */
	public static void sureDialog(Activity activity, String msg,DialogInterface.OnClickListener otherResponse)
	{
		// The second button gets a no-op listener, so it just closes the dialog.
		newDialogWithButtonStr(activity,msg,"确定","取消",
				otherResponse,new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which)
					{

					}
				});
	}
	/**
	 * 默认的对话框2个事件
	 * @param activity
	 * @param msg
	 * @param otherResponse
	 * @param cannelResponse
	 */
	public static void sureDialog(Activity activity, String msg,DialogInterface.OnClickListener otherResponse,DialogInterface.OnClickListener cannelResponse)
	{
		newDialogWithButtonStr(activity,msg,"确定","取消",
				otherResponse,cannelResponse);
	}
	/**
	 * 或者为  新的来选择。
	 * @param activity
	 * @param msg
	 * @param otherResponse
	 * @param cannelResponse
	 */
	public static void newDialog(Activity activity, String msg,DialogInterface.OnClickListener otherResponse,DialogInterface.OnClickListener cannelResponse)
	{
		// Same two-button layout as sureDialog, but the second label differs; cannelResponse is
		// run by that second button.
		newDialogWithButtonStr(activity,msg,"确定","新建",
				otherResponse,cannelResponse);
	}

	/**
	 * 临时的两个按钮构建模块。默认取消 设置为空响应事件
	 * @param activity
	 * @param msg
	 * @param sureStr
	 * @param canlelStr
	 * @param otherResponse
	 */
	public static void newDialogWithButtonStrDefaultCannel(Activity activity, String msg,String sureStr,String canlelStr,DialogInterface.OnClickListener otherResponse)
	{
		newDialogWithButtonStr(activity,msg,sureStr,canlelStr,otherResponse,new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				
				
			}
		});
	}
	/**
	 * 临时的两个按钮构建模块。2个btn
	 * @param activity
	 * @param msg
	 * @param sureStr
	 * @param canlelStr
	 * @param otherResponse
	 * @param cannelResponse
	 */
	public static void newDialogWithButtonStr(Activity activity, String msg,String sureStr,String canlelStr,DialogInterface.OnClickListener otherResponse,DialogInterface.OnClickListener cannelResponse)
	{
		// sureStr is bound to the negative slot and canlelStr to the positive slot. So
		// otherResponse runs for the first label and cannelResponse for the second; swapping the
		// two setters would swap which callback each label fires.
		new AlertDialog.Builder(activity).setTitle("提示")
		 	.setMessage(msg)
			.setNegativeButton(sureStr, otherResponse)
		 	.setPositiveButton(canlelStr,cannelResponse)
			.setCancelable(false)
			.show();

	}
	/**
	 *
	 * @param activity
	 * @param msg
	 * @param otherResponse
	 * @param cannelResponse
	 */
	public static void newDialogCannle(Activity activity, String msg,DialogInterface.OnClickListener otherResponse,DialogInterface.OnClickListener cannelResponse)
	{
		// Despite the name, this builds a three-button dialog: the two given callbacks plus a
		// third button with a no-op listener.
		newDialogWithButtonStrCannel(activity,msg,"确定","新建",
				otherResponse,cannelResponse);
	}
	/**
	 * 默认3个按钮的情况
	 * @param activity
	 * @param msg
	 * @param sureStr
	 * @param newbutStr
	 * @param otherResponse
	 * @param newResponse
	 */
	public static void newDialogWithButtonStrCannel(Activity activity, String msg,String sureStr,String newbutStr,DialogInterface.OnClickListener otherResponse,DialogInterface.OnClickListener newResponse)
	{
		// The third label is fixed here; its listener does nothing.
		newDialogWithButtonStrThree(activity,msg,sureStr,newbutStr,"取消",
				otherResponse,newResponse,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 空事件
					}
				});
	}
	/**
	 * 3个按钮的自定义情况
	 * @param activity
	 * @param msg
	 * @param surebutStr
	 * @param newbutStr
	 * @param canlelbutStr
	 * @param otherResponse
	 * @param newResponse
	 * @param cannelResponse
	 */
	public static void newDialogWithButtonStrThree(Activity activity, String msg,String surebutStr,String newbutStr,String canlelbutStr,
										  DialogInterface.OnClickListener otherResponse,DialogInterface.OnClickListener newResponse,DialogInterface.OnClickListener cannelResponse)
	{
		// Unlike the two-button builders this one is cancelable, so the back key can close it
		// without calling any of the three listeners.
		new AlertDialog.Builder(activity).setTitle("提示")
		 	.setMessage(msg)
			.setNegativeButton(surebutStr, otherResponse)
			.setNeutralButton(newbutStr, newResponse)
		 	.setPositiveButton(canlelbutStr,cannelResponse)
			.setCancelable(true)
			.show();
	}

	/**
	 * cannelable only decides whether a cancel button is added. The dialog itself is never
	 * cancelable by the back key.
	 */
	public static void getDialog(Activity activity, String msg, boolean cannelable, DialogInterface.OnClickListener listener)
	{
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mview = inflater.inflate(R.layout.alert_sod, null);
		TextView view = (TextView)mview.findViewById(R.id.message);
		view.setText(msg);

		// Only a dialog that is still showing is dismissed; a closed one is simply replaced when
		// alert is reassigned below.
		if(alert != null && alert.isShowing()) {
			alert.dismiss();
			alert = null;
		}
		// ************ 创建对话框
		AlertDialog.Builder mbuilder = new AlertDialog.Builder(activity);
		mbuilder.setTitle("提示");

		mbuilder.setView(mview);

		// The confirm button runs listener but leaves alert set; the isShowing check above copes
		// with that on the next call.
		mbuilder.setPositiveButton("确定", listener);


		// 不可取消
		mbuilder.setCancelable(false);

		if (cannelable) {
			mbuilder.setNegativeButton("取消", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					// Cancelling clears alert. Then, if CapitureService's instance holds an
					// activity, startSurface is called on it.
					dialog.cancel();
					alert=null;
					if(CapitureService.getInstant().getActivity()!=null)
						CapitureService.getInstant().getActivity().startSurface();
				}
			});
		}

		// ************ 设置对话框对象

		alert = mbuilder.create();

		// ************ 显示对话框

		alert.show();
	}

	public static void showToast(final Context context)
	{
		final ImageView view = new ImageView(context);
		view.setImageResource(R.mipmap.xuanfu);
		view.setAlpha(0.8f);
		final Toast toastStart = new Toast(context);
		final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The y offset is a third of the display height, e.g. 640 px on a 1920 px display,
		// measured down from the top.
		toastStart.setGravity(Gravity.TOP, 0, wm.getDefaultDisplay().getHeight()/3);
		toastStart.setDuration(Toast.LENGTH_SHORT);
		toastStart.setView(view);
		toastStart.show();
	}
}
