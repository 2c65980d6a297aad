/*
 * Records authentication-screen commands and forwards them to attached views using Moxy's
 * view-state pattern. Each method wraps its arguments in a command object and hands it to
 * viewCommands.beforeApply, where the command's strategy may queue it. Then, only if a view is
 * attached, it calls the same method on every view and ends with afterApply. Commands queued while
 * no view is attached are kept for Moxy to replay when a view attaches. The strategy chosen for
 * each command decides what stays in that queue.
 */
package unnamed;

import android.graphics.Bitmap;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

import tgf.core.auth.domain.entity.TwoStepAuthMode;

public final class AuthViewState extends MvpViewState<AuthView> implements AuthView {
	@Override
	public final void finishAuth() {
		// Queued before the view check so the call is not lost when no view is attached; the
		// AddToEndSingle strategy leaves it in the queue after it runs, so a view that attaches
		// later replays it.
		IndexedViewCommand finishAuthCommand = new IndexedViewCommand(5, "finishAuth", AddToEndSingleStrategy.class);
		viewCommands.beforeApply(finishAuthCommand);

		// With no view attached the method returns here and skips afterApply; the queued command
		// waits for a view to attach.
		if (hasNotView()) {
			return;
		}

		for (AuthView v : views) {
			v.finishAuth();
		}
		// afterApply runs only after every attached view has been called, so the strategy can
		// prune the queue once the command has actually been shown.
		viewCommands.afterApply(finishAuthCommand);
	}

	@Override
	public final void requestCallsPermission() {
		// With OneExecutionStateStrategy the command is queued but Moxy drops it in afterApply, so
		// it reaches views once: right away if a view is attached, otherwise on the next attach.
		IndexedViewCommand requestCallsPermissionCommand = new IndexedViewCommand(10, "requestCallsPermission", OneExecutionStateStrategy.class);
		viewCommands.beforeApply(requestCallsPermissionCommand);

		if (hasNotView()) {
			return;
		}

		for (AuthView v : views) {
			v.requestCallsPermission();
		}
		viewCommands.afterApply(requestCallsPermissionCommand);
	}

	@Override
	public final void requestCredentials() {
		IndexedViewCommand requestCredentialsCommand = new IndexedViewCommand(11, "requestCredentials", OneExecutionStateStrategy.class);
		viewCommands.beforeApply(requestCredentialsCommand);

		if (hasNotView()) {
			return;
		}

		for (AuthView v : views) {
			v.requestCredentials();
		}
		viewCommands.afterApply(requestCredentialsCommand);
	}

	@Override
	public final void identifyPhoneNumber() {
		IndexedViewCommand identifyPhoneNumberCommand = new IndexedViewCommand(9, "identifyPhoneNumber", OneExecutionStateStrategy.class);
		viewCommands.beforeApply(identifyPhoneNumberCommand);

		if (hasNotView()) {
			return;
		}

		for (AuthView v : views) {
			v.identifyPhoneNumber();
		}
		viewCommands.afterApply(identifyPhoneNumberCommand);
	}

	@Override
	public final void hideKeyboard() {
		// With SkipStrategy, beforeApply queues nothing, so a call made while no view is attached
		// is lost and never replayed.
		IndexedViewCommand hideKeyboardCommand = new IndexedViewCommand(8, "hideKeyboard", SkipStrategy.class);
		viewCommands.beforeApply(hideKeyboardCommand);

		if (hasNotView()) {
			return;
		}

		for (AuthView v : views) {
			v.hideKeyboard();
		}
		viewCommands.afterApply(hideKeyboardCommand);
	}

	@Override
	public final void showCaptchaDialog() {
		IndexedViewCommand showCaptchaDialogCommand = new IndexedViewCommand(7, "CaptchaDialog", AddToEndSingleTagStrategy.class);
		viewCommands.beforeApply(showCaptchaDialogCommand);

		if (hasNotView()) {
			return;
		}

		for (AuthView v : views) {
			v.showCaptchaDialog();
		}
		viewCommands.afterApply(showCaptchaDialogCommand);
	}

	@Override
	public final void showAuthProgressDialog() {
		// Show and hide both pass the string "authProgressDialog" with the tag strategy, which in
		// Moxy removes queued commands with the same tag before adding; if that string is the tag,
		// only the latest of show or hide is replayed to a newly attached view.
		IndexedViewCommand showAuthProgressDialogCommand = new IndexedViewCommand(12, "authProgressDialog", AddToEndSingleTagStrategy.class);
		viewCommands.beforeApply(showAuthProgressDialogCommand);

		if (hasNotView()) {
			return;
		}

		for (AuthView v : views) {
			v.showAuthProgressDialog();
		}
		viewCommands.afterApply(showAuthProgressDialogCommand);
	}

	@Override
	public final void hideAuthProgressDialog() {
		IndexedViewCommand hideAuthProgressDialogCommand = new IndexedViewCommand(6, "authProgressDialog", AddToEndSingleTagStrategy.class);
		viewCommands.beforeApply(hideAuthProgressDialogCommand);

		if (hasNotView()) {
			return;
		}

		for (AuthView v : views) {
			v.hideAuthProgressDialog();
		}
		viewCommands.afterApply(hideAuthProgressDialogCommand);
	}

	@Override
	public final void showRequestCallsPermissionDialog() {
		IndexedViewCommand showRequestCallsPermissionDialogCommand = new IndexedViewCommand(13, "showRequestCallsPermissionDialog", OneExecutionStateStrategy.class);
		viewCommands.beforeApply(showRequestCallsPermissionDialogCommand);

		if (hasNotView()) {
			return;
		}

		for (AuthView v : views) {
			v.showRequestCallsPermissionDialog();
		}
		viewCommands.afterApply(showRequestCallsPermissionDialogCommand);
	}

	@Override
	public final void setButtonsEnabled(boolean enabled) {
		// The argument goes into the command as well as to each view, because a view attached
		// later can only receive what the queued command carries.
		BooleanViewCommand setButtonsEnabledCommand = new BooleanViewCommand(18, enabled);
		viewCommands.beforeApply(setButtonsEnabledCommand);

		if (hasNotView()) {
			return;
		}

		for (AuthView v : views) {
			v.setButtonsEnabled(enabled);
		}
		viewCommands.afterApply(setButtonsEnabledCommand);
	}

	@Override
	public final void setProgressVisible(boolean visible) {
		BooleanViewCommand setProgressVisibleCommand = new BooleanViewCommand(20, visible);
		viewCommands.beforeApply(setProgressVisibleCommand);

		if (hasNotView()) {
			return;
		}

		for (AuthView v : views) {
			v.setProgressVisible(visible);
		}
		viewCommands.afterApply(setProgressVisibleCommand);
	}

	@Override
	public final void setLoadingVisible(boolean visible) {
		BooleanViewCommand setLoadingVisibleCommand = new BooleanViewCommand(19, visible);
		viewCommands.beforeApply(setLoadingVisibleCommand);

		if (hasNotView()) {
			return;
		}

		for (AuthView v : views) {
			v.setLoadingVisible(visible);
		}
		viewCommands.afterApply(setLoadingVisibleCommand);
	}

	@Override
	public final void showAvatarDialog(String avatarUrl, Bitmap avatarBitmap, String provider, boolean received, boolean canNext) {
		AvatarDialogCommand showAvatarDialogCommand = new AvatarDialogCommand(avatarUrl, avatarBitmap, provider, received, canNext, 1);
		viewCommands.beforeApply(showAvatarDialogCommand);

		if (hasNotView()) {
			return;
		}

		for (AuthView v : views) {
			v.showAvatarDialog(avatarUrl, avatarBitmap, provider, received, canNext);
		}
		viewCommands.afterApply(showAvatarDialogCommand);
	}

	@Override
	public final void showTwoStepAuth(String phone, boolean canAuth, TwoStepAuthMode twoStepAuthMode, Integer attemptsCount) {
		// attemptsCount is a boxed Integer and is passed through as is, so null reaches both the
		// command and the views unchanged.
		TwoStepAuthCommand twoStepAuthCommand = new TwoStepAuthCommand(phone, canAuth, twoStepAuthMode, attemptsCount);
		viewCommands.beforeApply(twoStepAuthCommand);

		if (hasNotView()) {
			return;
		}

		for (AuthView v : views) {
			v.showTwoStepAuth(phone, canAuth, twoStepAuthMode, attemptsCount);
		}
		viewCommands.afterApply(twoStepAuthCommand);
	}

	@Override
	public final void showUserInBlackListError() {
		IndexedViewCommand showUserInBlackListErrorCommand = new IndexedViewCommand(14, "showUserInBlackListError", OneExecutionStateStrategy.class);
		viewCommands.beforeApply(showUserInBlackListErrorCommand);

		if (hasNotView()) {
			return;
		}

		for (AuthView v : views) {
			v.showUserInBlackListError();
		}
		viewCommands.afterApply(showUserInBlackListErrorCommand);
	}

	@Override
	public final void showMessage(String message) {
		// message is passed on unchanged to the command and to each view; nothing here checks it
		// for null or empty.
		StringViewCommand showMessageCommand = new StringViewCommand(message, 4);
		viewCommands.beforeApply(showMessageCommand);

		if (hasNotView()) {
			return;
		}

		for (AuthView v : views) {
			v.showMessage(message);
		}
		viewCommands.afterApply(showMessageCommand);
	}

	@Override
	public final void showErrorMessage(Country country) {
		ShowErrorMessageCommand showErrorMessageCommand = new ShowErrorMessageCommand(country);
		viewCommands.beforeApply(showErrorMessageCommand);

		if (hasNotView()) {
			return;
		}

		for (AuthView v : views) {
			v.showErrorMessage(country);
		}
		viewCommands.afterApply(showErrorMessageCommand);
	}
}
