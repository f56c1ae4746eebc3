package com.bridazo.test.module.callassistant.blacklist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ihs.app.framework.HSApplication;
import com.drabevik.max.security.pro.AdItem;
import com.drabevik.max.security.pro.AdManager;
import com.drabevik.max.security.pro.AdStateManager;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.BlockDialog;
import com.drabevik.max.security.pro.BlockListManager;
import com.drabevik.max.security.pro.CallIdleDialog;
import com.drabevik.max.security.pro.CallPermissionChecker;
import com.drabevik.max.security.pro.CategoryItem;
import com.drabevik.max.security.pro.FadeItemAnimator;
import com.drabevik.max.security.pro.HandlerUtils;
import com.drabevik.max.security.pro.ItemAdapter;
import com.drabevik.max.security.pro.Logger;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.SettingItem;
import com.drabevik.max.security.pro.SmoothInterpolator;
import com.drabevik.max.security.pro.BaseRecyclerItem;
import com.bridazo.test.module.callassistant.CallAssistantActivity;
import com.bridazo.test.module.callassistant.addtolist.ContactsActivity;
import com.bridazo.test.module.callassistant.addtolist.InputNumberActivity;
import com.bridazo.test.module.callassistant.provider.CallAssistantProvider;
import com.bridazo.test.view.FlashButton;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class BlacklistFragment extends Fragment {

	private CallAssistantActivity activity;
	private ItemAdapter<BaseRecyclerItem> adapter;
	private ContentObserver contentObserver;
	private AdItem promoteItem;

	private void loadListAsync(final boolean needCollapseTopList) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<BaseRecyclerItem> itemList = buildItems(needCollapseTopList);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.updateItems(itemList);
					}
				});
			}
		}).start();
	}

	private List<BaseRecyclerItem> buildItems(boolean needCollapseTopList) {
		List<BaseRecyclerItem> itemList = new ArrayList<>();
		// Black list switches
		CategoryItem categoryBlackList = new CategoryItem("CATEGORY_DATE");
		if (needCollapseTopList) {
			if (BlockListManager.isFirstShow()) {
				BlockListManager.setFirstShowDone();
			} else {
				categoryBlackList.setExpanded(false);
			}
		}

		SettingItem item1 = new SettingItem(1);
		categoryBlackList.addChild(item1);
		item1.setTitle(activity.getString(R.string.a63));
		item1.setSubtitle(activity.getString(R.string.fl));
		item1.setChecked(BlockListManager.isPrivateBlockEnabled());
		item1.setListener(new SettingItem.SettingItemListener() {
			@Override
			public void onToggle(boolean isChecked) {
				BlockListManager.setPrivateBlockEnabled(isChecked);
				Analytics.logEvent("CallAss_MainPage_Switch_Clicked", new String[]{
						"SwitchType", "Private",
						"TurnType", String.valueOf(isChecked)});
			}

			@Override
			public void onItemClick(SettingItem item) {

			}

			@Override
			public void onClick2() {
			}
		});
		SettingItem item2 = new SettingItem(2);
		categoryBlackList.addChild(item2);
		item2.setTitle(activity.getString(R.string.api));
		item2.setSubtitle(activity.getString(R.string.aph));
		item2.setChecked(BlockListManager.isContactBlockEnabled());
		item2.setListener(new SettingItem.SettingItemListener() {
			@Override
			public void onToggle(final boolean isChecked) {
				Analytics.logEvent("CallAss_MainPage_Switch_Clicked", new String[]{
						"SwitchType", "Contact",
						"TurnType", String.valueOf(isChecked)});
				if (isChecked && CallPermissionChecker.shouldShowTargetAppDialog()) {
					PackageManager pm = activity.getPackageManager();
					ApplicationInfo ai = null;
					try {
						ai = pm.getApplicationInfo(HandlerUtils.getTargetPackage(), 0);
					} catch (PackageManager.NameNotFoundException e) {
					}
					String applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "");
					View rootView = View.inflate(HSApplication.c(), R.layout.he, null);
					TextView title = (TextView) rootView.findViewById(R.id.vm);
					title.setText(activity.getString(R.string.a0x));
					TextView message = (TextView) rootView.findViewById(R.id.ve);
					message.setText(activity.getString(R.string.a0y, applicationName));
					final AlertDialog dialog = new AlertDialog.Builder(activity)
							.setView(rootView)
							.create();
					FlashButton fb = (FlashButton) rootView.findViewById(R.id.vd);
					fb.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							activity.dismissDialog();
						}
					});
					fb.setRepeatCount(5);
					fb.startFlash();
					activity.showDialog(dialog);
				}
				BlockListManager.setContactBlockEnabled(isChecked);
			}

			@Override
			public void onItemClick(SettingItem item) {

			}

			@Override
			public void onClick2() {
			}
		});
		SettingItem item3 = new SettingItem(3);
		categoryBlackList.addChild(item3);
		item3.setTitle(activity.getString(R.string.av));
		item3.setSubtitle(activity.getString(R.string.au));
		item3.setChecked(BlockListManager.isAllCallsBlockEnabled());
		item3.setListener(new SettingItem.SettingItemListener() {
			@Override
			public void onToggle(boolean isChecked) {
				BlockListManager.setAllCallsBlockEnabled(isChecked);
				Analytics.logEvent("CallAss_MainPage_Switch_Clicked", new String[]{
						"SwitchType", "AllCalls",
						"TurnType", String.valueOf(isChecked)});
			}

			@Override
			public void onItemClick(SettingItem item) {

			}

			@Override
			public void onClick2() {
			}
		});
		SettingItem item = new SettingItem(4);
		categoryBlackList.addChild(item);
		item.setTitle(activity.getString(R.string.asg));
		item.setSubtitle(activity.getString(R.string.asf));
		item.setListener(new SettingItem.SettingItemListener() {

			@Override
			public void onToggle(boolean isChecked) {

			}

			@Override
			public void onItemClick(SettingItem item) {

			}

			@Override
			public void onClick2() {
				Intent intent = new Intent(activity, ContactsActivity.class);
				intent.putExtra("EXTRA_MODE_TYPE", 4);
				startActivity(intent);
			}
		});

		// Blocked numbers
		CategoryItem categoryBlockedNumbers = new CategoryItem("CATEGORY_BLACKLIST");
		List<String> blockedNumberList = BlockListManager.getBlockedNumbers();
		List<CallPermissionChecker.ContactInfo> contactList = CallPermissionChecker.getContacts();

		List<CallPermissionChecker.ContactInfo> contactInfoList = new ArrayList<>();
		for (String number : blockedNumberList) {
			CallPermissionChecker.ContactInfo newContact = new CallPermissionChecker.ContactInfo();
			newContact.number = number;
			for (CallPermissionChecker.ContactInfo contact : contactList) {
				if (PhoneNumberUtils.compare(contact.number, number)) {
					newContact.name = contact.name;
					newContact.tag = contact.tag;
					break;
				}
			}
			if (TextUtils.isEmpty(newContact.name)) {
				newContact.name = number;
			}
			if (!contactInfoList.contains(newContact)) {
				contactInfoList.add(newContact);
			}
		}
		Collections.sort(contactInfoList, new Comparator<CallPermissionChecker.ContactInfo>() {
			@Override
			public int compare(CallPermissionChecker.ContactInfo lhs, CallPermissionChecker.ContactInfo rhs) {
				return Collator.getInstance().compare(lhs.toString(), rhs.toString());
			}
		});

		for (CallPermissionChecker.ContactInfo contact : contactInfoList) {
			SettingItem blockedNumberItem = new SettingItem(0);
			blockedNumberItem.setTitle(contact.name);
			blockedNumberItem.setSubtitle(contact.number);
			blockedNumberItem.setSummary(contact.tag);
			if (CallPermissionChecker.isSpamCheckEnabled()) {
				long now = System.currentTimeMillis();
				HashMap<String, Integer> resultMaps = CallAssistantProvider.getSpamCallMap();
				Logger.log("BlacklistFragment", "queryDatabase consume " + String.format("%d ms", System.currentTimeMillis() - now));

				String formatNumber = CallPermissionChecker.formatNumber(contact.number);
				if (resultMaps.containsKey(formatNumber) && resultMaps.get(formatNumber) > 0) {
					blockedNumberItem.setShowCount(true);
					blockedNumberItem.setCount(resultMaps.get(formatNumber));
				} else {
					blockedNumberItem.setShowCount(false);
				}
			}
			categoryBlockedNumbers.addChild(blockedNumberItem);
			blockedNumberItem.setParent(categoryBlockedNumbers);
			blockedNumberItem.setListener(new SettingItem.SettingItemListener() {
				@Override
				public void onToggle(boolean isChecked) {
				}

				@Override
				public void onItemClick(final SettingItem item) {
					BlockDialog blockDialog = new BlockDialog(activity, item.getTitle(), item.getSubtitle(), null, item.getSummary(),
							0);
					blockDialog.setMode(1);
					blockDialog.setListener(new BlockDialog.Listener() {
						@Override
						public void onUnblock() {
							item.getParent().removeChild(item);
							BlockListManager.removeNumber(item.getSubtitle());
							activity.dismissDialog();
						}

						@Override
						public void onReport() {
						}

						@Override
						public void onRemoveContact() {
							CallPermissionChecker.removeContact(item.getSubtitle());
							activity.dismissDialog();
						}

						@Override
						public void onClick2() {
							activity.dismissDialog();
						}
					});
					activity.showDialog(blockDialog);
				}

				@Override
				public void onClick2() {
				}
			});
		}

		itemList.add(categoryBlackList);
		itemList.add(categoryBlockedNumbers);

		return itemList;
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = (CallAssistantActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.i8, null);

		loadListAsync(true);
		adapter = new ItemAdapter<>(null);
		adapter.getConfig().setHasStableIds(true).setDuration(375).setInterpolator(new SmoothInterpolator());

		AdManager.logFrontChance("CallAssistantBlackList");
		if (!AdStateManager.getInstance().isPurchased()) {
			promoteItem = new AdItem();
			adapter.addItem(promoteItem);
		}

		SmoothScrollLinearLayoutManager layoutManager = new SmoothScrollLinearLayoutManager(activity);
		RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.a35);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new FadeItemAnimator());
		recyclerView.setAdapter(adapter);

		contentObserver = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				loadListAsync(false);
			}
		};
		BlockListManager.registerObserver(contentObserver, "PREF_KEY_BLACK_LIST");

		TextView editTextView = (TextView) view.findViewById(R.id.mj);
		editTextView.setText(activity.getString(R.string.aol));

		View addBlackListButton = view.findViewById(R.id.a33);
		addBlackListButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.setPressed(true);
				return false;
			}
		});

		addBlackListButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.logEvent("CallAss_MainPage_Button_Clicked", new String[]{"From", "BlackList"});
				CallIdleDialog blockDialog1 = new CallIdleDialog(activity, 0);
				blockDialog1.setListener(new CallIdleDialog.DialogActionListener() {
					@Override
					public void onConfirm() {
						Intent intent = new Intent(activity, InputNumberActivity.class);
						intent.putExtra("EXTRA_IS_BLACK_LIST_MODE", true);
						startActivity(intent);
						activity.dismissDialog();
					}

					@Override
					public void onCancel() {
						Intent intent = new Intent(activity, ContactsActivity.class);
						intent.putExtra("EXTRA_MODE_TYPE", 3);
						startActivity(intent);
						activity.dismissDialog();
					}
				});
				activity.showDialog(blockDialog1);
			}
		});

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (promoteItem != null) {
			promoteItem.cancelAds();
		}

		BlockListManager.unregisterObserver(contentObserver);
	}

	private boolean firstViewPending = true;
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint() && firstViewPending) {
			firstViewPending = false;
			Analytics.logEvent("CallAss_MainPage_BlackList_Viewed");
		}
	}
}
