/*
 * Connects the game to Google Play Games services and passes achievements, leaderboards and the
 * player ID to native code through Native calls. Every sign-in path ends in CreateSignInListener.
 * On success it calls onConnected to build the shared PlayGamesClients from the account; on
 * failure it calls onDisconnected to drop them. Each achievement and leaderboard method checks
 * IsSignedIn first, and does nothing or reports failure when the clients are absent. Task
 * listeners forward results to Native asynchronously, and screen failures go to
 * HandleApiException, which may restart interactive sign-in.
 */
package com.garnolia.econ;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.garnolia.brad.java_events.JavaEvent0;
import com.garnolia.mahjong.lib.Mahjong;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class GooglePlayGamesManager {
    private static final String TAG = "GooglePlayGamesManager";
    private final Mahjong mActivity;
	/**
	 * Null whenever not connected: only onConnected sets it and onDisconnected clears it, so
	 * IsSignedIn treats null as signed out.
	 */
	private PlayGamesClients mPlayGamesClients = null;
	private GoogleSignInClient mGoogleSignInClient;
	private GPGSnapshotManager gpgSnapshot = null;
	private boolean showingDialogs = false;
	/**
	 * Empty until the first player-ID lookup after a connect succeeds, and reset to empty on
	 * disconnect, so the lookup after a reconnect fires the change events again.
	 */
	private String cachedPlayerID = "";
	/**
	 * Static, so listeners registered here are shared by every manager instance;
	 * updateCachedPlayerID invokes it when the player ID changes.
	 */
	public static JavaEvent0 onAuthenticationChanged = new JavaEvent0();
	public void onFailedToShowAchievements(){ Native.FailedToShowPlayGamesAchievements(); }
	public void onFailedToShowLeaderboards() { Native.FailedToShowPlayGamesLeaderboards(); }
	/**
	 * Lets only the first initialSignIn call fall back to the interactive sign-in screen;
	 * initialSignIn clears it afterwards.
	 */
	private boolean startInteractiveOnFailureOnce = true;
	/**
	 * The sign-in client is built from GetSignInOptions, so the games scope and both Drive scopes
	 * are requested on every silent and interactive sign-in.
	 */
	public GooglePlayGamesManager(Mahjong activity) {
        mActivity = activity;
        gpgSnapshot = new GPGSnapshotManager(this);
        mGoogleSignInClient = GoogleSignIn.getClient(activity, new GoogleSignInOptions.Builder(GetSignInOptions()).build());
    }

	/**
	 * Maps an achievement to a completion fraction from 0 to 1. Incremental ones use current over
	 * total steps, so 3 of 10 gives 0.3; the float cast before dividing keeps that from becoming
	 * integer 0. Other achievements give 1.0 when unlocked and 0.0 otherwise.
	 */
	private ReceivedAchievement GetRecievedAchievementsFromAchievement(Achievement ach) {
	    float percentComplete = 0.0f;
		if (ach.getType() == Achievement.TYPE_INCREMENTAL) {
			percentComplete = (float) ach.getCurrentSteps() / ach.getTotalSteps();
		} else if(ach.getState() ==  Achievement.STATE_UNLOCKED) {
			percentComplete = 1.0f;
		}

		return new ReceivedAchievement(ach.getAchievementId(), percentComplete);
	}

	/**
	 * Acts on only two status codes and ignores other codes and non-API exceptions.
	 * SIGN_IN_REQUIRED drops the clients and opens the interactive sign-in screen with the
	 * caller's request code. API_NOT_CONNECTED drops the clients and signs out without reopening
	 * it. Both clear the dialog flag, so a later Show call is not blocked.
	 */
	private void HandleApiException(Exception e, int requestCode ) {
		if(e instanceof ApiException) {
			ApiException apiException =  ( (ApiException)e);
			if(apiException.getStatus().getStatusCode() == CommonStatusCodes.SIGN_IN_REQUIRED) {
				DialogDismissed();
				onDisconnected();
				safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(  mActivity, mGoogleSignInClient.getSignInIntent(), requestCode);
			} else if(apiException.getStatus().getStatusCode() == CommonStatusCodes.API_NOT_CONNECTED) {
				DialogDismissed();
				onDisconnected();
				mGoogleSignInClient.signOut();
			}
		}
	}

    /**
     * Notifies Native with the ID when the unlock task completes, whether it succeeded or failed;
     * when signed out, Native is not told.
     */
    public void ActivateAchievement( final String achievementId ) {
        if(IsSignedIn()) {
            mPlayGamesClients.achievementsClient.unlockImmediate(achievementId).addOnCompleteListener(
                    new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete( @NonNull Task<Void> task) {
							Native.ActivatedAchievement(achievementId);
                        }
                    }
            );
        }
    }

	/**
	 * Owns both callback handles: on success or failure one is invoked and the other released. A
	 * player with no score on the all-time public board gets 0.
	 */
	public void FetchScore( final String leaderboardId, final long successCallback, final long failureCallback ) {
		if( IsSignedIn() ) {
			mPlayGamesClients.leaderboardsClient
					.loadCurrentPlayerLeaderboardScore(leaderboardId, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC )
					.addOnSuccessListener( new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
						@Override
						public void onSuccess( AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
							final long scoreResult = leaderboardScoreAnnotatedData.get() != null ? leaderboardScoreAnnotatedData.get().getRawScore() : 0;

							Native.CallCppStdFunctionWithIntParam( successCallback, scoreResult );
							Native.ReleaseCppStdFunction( failureCallback );
						}
					}).addOnFailureListener(new OnFailureListener() {
						@Override
						public void onFailure(@NonNull Exception e) {
							Log.e(TAG, "failure message: " + e.getMessage() );

							Native.CallCppStdFunction( failureCallback );
							Native.ReleaseCppStdFunction( successCallback );
						}
					});
		} else {
			Log.e(TAG, "reason: NOT LOGGED IN");

			Native.CallCppStdFunction( failureCallback );
			Native.ReleaseCppStdFunction( successCallback );
		}
	}

	public GoogleSignInOptions GetSignInOptions() {
		return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
				.requestScopes(new Scope("https://www.googleapis.com/auth/drive.file"))
				.requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
				.build();
	}

	/**
	 * Allows one dialog at a time. The flag is set once signed in and cleared by DialogDismissed,
	 * which a failure to get the screen also calls. Until then every later call returns here.
	 */
	public void ShowAchievements() {
		if( showingDialogs ) {
			return;
}
		if(IsSignedIn()) {
			// Set before the asynchronous intent request, so a second call made during the wait is
			// rejected.
			DialogShowing();
			// Request code 3 is used when the screen opens and 5 when a failure leads to sign-in;
			// 5 matches the code ShowAchievementsWithSignInIfNecessary gives for the same sign-in.
			mPlayGamesClients.achievementsClient.getAchievementsIntent()
					.addOnSuccessListener( achievements -> safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(  mActivity, achievements, 3 ))
					.addOnFailureListener( e -> { DialogDismissed(); HandleApiException(e, 5); });
		}
	}

	/**
	 * When signed out, tries a silent sign-in. On success the listener connects first, so
	 * ShowAchievements then passes its IsSignedIn check; on failure the interactive screen opens
	 * with request code 5.
	 */
	public void ShowAchievementsWithSignInIfNecessary() {
		if( IsSignedIn() ) {
			ShowAchievements();
		} else {
			signInSilently( CreateSignInListener( () -> ShowAchievements(), true, 5 ) );
		}
	}

	/**
	 * Same one-screen rule as ShowAchievements, with request code 2 on opening and 4 for sign-in
	 * after a failure.
	 */
	public void ShowLeaderboards() {
		if( showingDialogs ) {
			return;
		}
		if(IsSignedIn()) {
			DialogShowing();
			mPlayGamesClients.leaderboardsClient.getAllLeaderboardsIntent()
					.addOnSuccessListener( leaderboards -> safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(  mActivity, leaderboards, 2 ))
					.addOnFailureListener( e -> { DialogDismissed(); HandleApiException(e, 4); })
					.addOnCompleteListener(task ->{
					});
		}
	}

	public void ShowLeaderboardsWithSignInIfNecessary() {
		if( IsSignedIn() ) {
			ShowLeaderboards();
		} else {
			signInSilently( CreateSignInListener( () -> ShowLeaderboards(), true, 4 ) );
		}
	}

	/**
	 * Success calls the success handle and releases the failure one. Failure, cancellation or
	 * being signed out call the failure handle and release the success one.
	 */
	public void SubmitScore( final String leaderboardId, final long score, final long successCallback, final long failureCallback ) {
		if( IsSignedIn() ) {
			mPlayGamesClients.leaderboardsClient.submitScoreImmediate(leaderboardId, score)
					.addOnSuccessListener( new OnSuccessListener<ScoreSubmissionData>() {
						@Override
						public void onSuccess( ScoreSubmissionData scoreSubmissionData) {
							Native.CallCppStdFunction( successCallback );
							Native.ReleaseCppStdFunction( failureCallback );
						}
					}).addOnFailureListener(new OnFailureListener() {
						@Override
						public void onFailure(@NonNull Exception e) {
							Log.e(TAG, "Failed to submit score [" + score + "] for leaderboard [" +  leaderboardId.toString() + "]");
							Log.e(TAG, e.getMessage());
							Native.CallCppStdFunction( failureCallback );
							Native.ReleaseCppStdFunction( successCallback );
						}
					}).addOnCanceledListener(new OnCanceledListener() {
						@Override
						public void onCanceled() {
							Native.CallCppStdFunction( failureCallback );
							Native.ReleaseCppStdFunction( successCallback );
						}
					}).addOnCompleteListener(new OnCompleteListener<ScoreSubmissionData>() {
						@Override
						public void onComplete(@NonNull Task<ScoreSubmissionData> task) {
						}
					});
		} else {
			Native.CallCppStdFunction( failureCallback );
			Native.ReleaseCppStdFunction( successCallback );
		}
	}

	/**
	 * Loads all achievements without forcing a reload and searches for this ID; Native gets a
	 * one-element array only when it is found.
	 */
	public void SyncAchievement( final String achievement ) {
		if( IsSignedIn() ) {
			mPlayGamesClients.achievementsClient.load(false).addOnSuccessListener(annotatedData -> {
				AchievementBuffer buffer = annotatedData.get();
				Achievement found = null;
				for(Achievement ach : buffer) {
					if(ach.getAchievementId().equals(achievement)) {
						found = ach;
						break;
					}
				}

				if(found != null) {
					ReceivedAchievement[] receivedAchievements = new ReceivedAchievement[] {
								GetRecievedAchievementsFromAchievement( found )
							};
						Native.SyncAchievements(receivedAchievements);
				}
				// Must stay after the conversion above, since Achievement objects read from a
				// released buffer are no longer valid.
				buffer.release();
			});
		}
	}

	/**
	 * Copies every loaded achievement into ReceivedAchievement values before releasing the buffer,
	 * so the array sent to Native does not depend on it.
	 */
	public void SyncAchievements() {
		if( IsSignedIn() ) {
			mPlayGamesClients.achievementsClient.load(false).addOnSuccessListener(annotatedData -> {
				List<ReceivedAchievement> receivedAchievements = new ArrayList<ReceivedAchievement>();
				AchievementBuffer buffer = annotatedData.get();
				for(Achievement ach : buffer) {
					receivedAchievements.add( GetRecievedAchievementsFromAchievement( ach ) );
				}
				buffer.release();
				Native.SyncAchievements( receivedAchievements.toArray(new ReceivedAchievement[receivedAchievements.size()]));
			});
		}
	}

	/**
	 * Sets an absolute step count rather than an increment and, like ActivateAchievement, notifies
	 * Native on completion whatever the outcome.
	 */
	public void UpdateAchievement( final String achievementId, final int newSteps ) {
		if(IsSignedIn()) {
			mPlayGamesClients.achievementsClient.setStepsImmediate(achievementId,newSteps).addOnCompleteListener(
					new OnCompleteListener<Boolean>() {
						@Override
						public void onComplete( @NonNull Task<Boolean> task) {
							Native.ActivatedAchievement(achievementId);
						}
					}
			);
		}
	}

	/**
	 * Passes the flag's current value before clearing it, so only the first call can open the
	 * interactive screen on failure, with request code 1. Native is told the request was made
	 * without waiting for the result.
	 */
	public void initialSignIn() {
		signInSilently( CreateSignInListener( () -> { }, startInteractiveOnFailureOnce, 1 ) );
		startInteractiveOnFailureOnce = false;
		Native.PlayGamesInitialLogInRequested();
	}

	/**
	 * Builds all four clients from the one account, so they are always replaced together. The
	 * player ID arrives asynchronously, so GetPlayerID may still return the previous value right
	 * after this returns. Popups attach to the activity's decor view so they draw over the game.
	 */
	public void onConnected(GoogleSignInAccount googleSignInAccount) {
		mPlayGamesClients = new PlayGamesClients(
				Games.getLeaderboardsClient(mActivity, googleSignInAccount),
				Games.getAchievementsClient(mActivity, googleSignInAccount),
				Games.getPlayersClient(mActivity, googleSignInAccount),
				Games.getSnapshotsClient(mActivity, googleSignInAccount));

		updateCachedPlayerID( mPlayGamesClients.playersClient );


		GamesClient gc = Games.getGamesClient(mActivity, googleSignInAccount);
        gc.setViewForPopups(mActivity.getWindow().getDecorView());
	}

    public void onDisconnected() {
		mPlayGamesClients = null;
		cachedPlayerID = "";
	}

	/**
	 * Fires Native.AuthenticationChanged and onAuthenticationChanged only when the ID differs from
	 * the cache. For example, an empty cache followed by a fetched ID fires both, while a second
	 * connect to the same player fires nothing.
	 */
	private void updateCachedPlayerID(PlayersClient playersClient) {
		playersClient.getCurrentPlayerId()
			.addOnSuccessListener( playerId -> {
				if(cachedPlayerID.equals(playerId) == false) {
					cachedPlayerID = playerId;
					Native.AuthenticationChanged();
					onAuthenticationChanged.Invoke();
				}
			}).addOnFailureListener(e -> {
				HandleApiException(e, 0);
			});
	}

	/**
	 * On success it connects before running the follow-up, so the follow-up sees IsSignedIn as
	 * true. On failure it drops the clients and, if asked, opens the interactive sign-in screen
	 * with requestCode.
	 */
	private OnCompleteListener<GoogleSignInAccount> CreateSignInListener(Runnable listener, boolean startInteractiveOnFailure, int requestCode) {
		return task -> {
			boolean isAuthenticated = task.isSuccessful();
			if (isAuthenticated) {
				onConnected(task.getResult());
				listener.run();
			} else {
				onDisconnected();
				if (startInteractiveOnFailure) {
					safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(  mActivity, mGoogleSignInClient.getSignInIntent(), requestCode );
				}
			}
		};
	}


	private void DialogShowing() {
    	showingDialogs = true;
	}

	/**
	 * Both checks are needed: an account can persist from an earlier session while the clients
	 * stay null until this session's sign-in completes.
	 */
	private boolean IsSignedIn() {
		return GoogleSignIn.getLastSignedInAccount(mActivity) != null && mPlayGamesClients != null;
	}

	// Logs the call for SafeDK, then starts the activity; a null intent is ignored.
	public static void safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(Activity activity, Intent intent, int requestCode) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
		if (intent == null) {
			return;
		}
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Public so code outside this class can clear the flag; the success paths here never clear it.
	 */
	public void DialogDismissed() {
    	showingDialogs = false;
	}

	public Activity GetActivity() {
    	return mActivity;
	}

	public PlayGamesClients GetPlayGamesClients() {
    	return mPlayGamesClients;
	}

	/**
	 * Every call in this class passes a CreateSignInListener result, which updates connection
	 * state; any other listener would leave that state unchanged.
	 */
	public void signInSilently(OnCompleteListener<GoogleSignInAccount> listener) {
		mGoogleSignInClient.silentSignIn().addOnCompleteListener(listener);
	}

	public String GetPlayerID() {
		return cachedPlayerID;
	}

	public boolean IsAuthenticated() {
		return IsSignedIn();
	}

	/**
	 * Holds the four clients made from one account; its fields are final, so each sign-in creates
	 * a new instance.
	 */
	public class PlayGamesClients {
		public final LeaderboardsClient leaderboardsClient;
		public final AchievementsClient achievementsClient;
		public final PlayersClient playersClient;
		public final SnapshotsClient mSnapshotsClient;
		public PlayGamesClients(LeaderboardsClient leaderboardsClient, AchievementsClient achievementsClient, PlayersClient playersClient, SnapshotsClient snapshotsClient) {
			this.leaderboardsClient = leaderboardsClient;
			this.achievementsClient = achievementsClient;
			this.playersClient = playersClient;
			this.mSnapshotsClient = snapshotsClient;
		}
	}

	/**
	 * The value passed to Native.SyncAchievements: an achievement ID and its completion fraction
	 * from 0 to 1.
	 */
	public static class ReceivedAchievement {
		private String id;
		private float percentComplete;
		public ReceivedAchievement(String _id, float _percentComplete) {
			this.id = _id;
			this.percentComplete = _percentComplete;
		}

		public String GetId() {
			return this.id;
		}

		public float GetPercentComplete() {
			return this.percentComplete;
		}
	}
}
