/*
 * Runs one background thread that takes coded messages from a queue and turns each into a server
 * call: opening a session, sending the current or stored session archives, closing a given
 * session, fetching screenshot settings, and uploading screenshots and the app icon. Callers push
 * messages through enqueue, and run takes them one at a time. For each message,
 * checkTransferStatus decides from the network type, the server strategy and two retry counters
 * whether to go ahead, requeue or drop it. Replies arrive in ResponseHandler callbacks, and many
 * of these wait five seconds and requeue the same code on failure, so retries pass the same gate
 * again. The strategy in setting and the counters failures and sessionRetries are shared between
 * the worker loop and those callbacks, and resetSetting reloads all of them.
 */
package io.draveza.service.main.service.json;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import io.draveza.service.main.SessionInfo;
import io.draveza.service.main.DravezaSdk;
import io.draveza.service.main.event.Strategy;
import io.draveza.service.main.event.Tagged;
import io.draveza.service.main.helper.DebugManager;
import io.draveza.service.main.helper.ScreenTracker;
import io.draveza.service.main.helper.Session;
import io.draveza.service.main.helper.SessionManager;
import io.draveza.service.main.http.RequestParams2;
import io.draveza.service.main.http.ResponseHandler;
import io.draveza.service.main.page.PageInfo;
import io.draveza.service.main.page.ScreenCapture;
import io.draveza.service.main.page.ScreenInfo;
import io.draveza.service.main.service.DravezaService;
import io.draveza.service.main.util.AppUtils;
import io.draveza.service.main.util.ConfigStore;
import io.draveza.service.main.util.ErrorReporter;

import java.io.File;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class UploadWorker extends Thread {
	private final static String logTag = UploadWorker.class.getSimpleName();
	/**
	 * A LinkedBlockingQueue with no bound, so add never blocks. Requeued retries land at the tail,
	 * behind anything already waiting.
	 */
	private BlockingQueue<Tagged> queue;
	private Context context;
	/**
	 * Counts 122 gate checks and 122 failures. It is cleared by resetSetting and whenever a stored
	 * session is resent or dropped as empty.
	 */
	private int sessionRetries = 0;
	/**
	 * Failed or network-blocked attempts for codes 121 and 123 share this one count. When it
	 * reaches 5, the next gate check for either code clears the whole queue. Only resetSetting
	 * sets it back to 0.
	 */
	private int failures = 0;
	/**
	 * Stored sessions waiting for code 122. The list is loaded on the first 122 after construction
	 * or resetSetting, and resendSessions always works on element 0.
	 */
	private ArrayList<Session> pendingFiles;
	/**
	 * The server strategy that gates traffic; while it is null, checkTransferStatus lets every
	 * message through. resetSetting replaces it, and so does a successful session open, which does
	 * so on the callback's thread.
	 */
	Strategy setting;
	/**
	 * When true, a blocking strategy mode stops DravezaService, and so does an exception that ends
	 * run.
	 */
	private boolean stopOnError = false;
	/**
	 * This thread is never started. sleep called through it is the static Thread.sleep, so each
	 * call pauses the calling thread for 5 seconds.
	 */
	private Thread sleeper;

	public UploadWorker(Context context) {
		this.context = context;
		queue = new LinkedBlockingQueue<Tagged>();
		sleeper = new Thread();
	}

	/**
	 * Queues a code with a null payload; run skips codes 123, 125, 127 and 129 when they arrive
	 * this way, because its instanceof checks fail on null.
	 */
	private void queueEventOnly(int code) {
		queueEvent(code, null);
	}

	/**
	 * Skips the request when the file is missing or no ScreenInfo is registered under the
	 * capture's activity name. Only a successful reply records the capture in ScreenTracker and
	 * deletes the PNG; a failure is reported and not retried.
	 */
	private void uploadObjectScreenShot(final int eventCode, final ScreenCapture sc) {
		try {
			Session ss = SessionManager.getInstance().getLastSession();
			File f = sc.getScreenshotFile();
			ScreenInfo si = (ScreenInfo) ScreenTracker.getInstance().getScreenMap().get(sc.getActivityName());
			if (f == null || !f.exists() || si == null) {
				return;
			}
			RequestParams2 rp = new RequestParams2();
			rp.put("d", JsonBuilder.buildObjScreenUploadJson(si, sc).toString());
			rp.put("f", f, "image/png");
			ApiClient.uploadFile(eventCode, ss, rp, new ResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
					ErrorReporter.reportSendFailure(statusCode, "requestUploadObjScreenShot");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
					ScreenTracker.getInstance().putObjScreenShot(sc);
					sc.deleteScreenshot();
				}
			});
		} catch (Exception e) {
			ErrorReporter.reportException("requestUploadObjScreenShot", e);
		}
	}

	private void uploadScreenShot(final int eventCode, final ScreenInfo si) {
		try {
			Session ss = SessionManager.getInstance().getLastSession();
			File f = si.getScreenshotFile();
			if (f == null || !f.exists()) {
				return;
			}
			RequestParams2 rp = new RequestParams2();
			rp.put("d", JsonBuilder.buildScreenUploadJson(si).toString());
			rp.put("f", f, "image/jpeg");
			// Unlike the capture upload, the screen is recorded before the request, so it counts
			// as taken whatever the reply. The JPEG is deleted only on success.
			ScreenTracker.getInstance().putScreenShot(si);
			ApiClient.uploadFile(eventCode, ss, rp, new ResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
					ErrorReporter.reportSendFailure(statusCode, "requestUploadScreenShot");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
					SessionInfo.getInstance().logEvent(SessionInfo.screenImgEvent, SessionInfo.sendSucceededMessage);
					si.deleteScreenshot();
				}
			});
		} catch (Exception e) {
			ErrorReporter.reportException("requestUploadScreenShot", e);
		}
	}

	private void uploadScrollScreenShot(final int eventCode, final PageInfo pageInfo) {
		try {
			Session ss = SessionManager.getInstance().getLastSession();
			List<String> sl = pageInfo.getScreenShotPaths();
			ScreenInfo si = (ScreenInfo) ScreenTracker.getInstance().getScreenMap().get(pageInfo.getUrl());
			// Returns without a request when there are no paths or no ScreenInfo is registered
			// under the page URL.
			if (sl == null || sl.size() <= 0 || si == null) {
				return;
			}
			int total = sl.size();
			// The remaining count is set to the total before any request, and every reply, success
			// or failure, lowers it by one. Whichever reply brings it below 1 removes all of the
			// page's screenshots, so with 3 paths the third reply to arrive does the cleanup.
			pageInfo.setRemaining(total);
			RequestParams2 rp = new RequestParams2();
			JSONObject jo = JsonBuilder.buildScreenUploadJson(si);
			jo.put("tcnt", total);
			// Each path is its own request, and jo and rp are updated on each pass. tcnt holds the
			// total and ssidx the 1-based position, so three paths send ssidx 1, 2 and 3 with tcnt
			// 3.
			for (int i = 0; i < total; i++) {
				final File file = new File(sl.get(i));
				jo.put("ssidx", i + 1);
				jo.put("width", pageInfo.getWidth());
				jo.put("height", pageInfo.getHeight());
				jo.put("svk", pageInfo.getPageName());
				rp.put("d", jo);
				rp.put("f", file, "image/jpeg");
				ApiClient.uploadFile(eventCode, ss, rp, new ResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
						super.onFailure(statusCode, headers, responseString, error);
						ErrorReporter.reportSendFailure(statusCode, "requestUploadScrollScreenShot");
						SessionInfo.getInstance()
								.logEvent(SessionInfo.screenCaptureEvent, "send fail " + file.getName());
						if (pageInfo.decrementRemaining() < 1) {
							SessionInfo.getInstance().logEvent(SessionInfo.screenCaptureEvent,
									SessionInfo.sendSucceededNotice + " ALL");

							// The last reply hides the debug progress view and refreshes its
							// status only when the session has already ended.
							if (SessionInfo.getInstance().isSessionEnded()) {
								DebugManager.getInstance().hideProgressView();
								DebugManager.getInstance().updateDebugStatus();
							}
							pageInfo.removeScreenShots();
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
						super.onSuccess(statusCode, headers, json);
						SessionInfo.getInstance().logEvent(SessionInfo.screenCaptureEvent,
								SessionInfo.sendSucceededMessage + " : " + file.getName());
						if (pageInfo.decrementRemaining() < 1) {
							SessionInfo.getInstance().logEvent(SessionInfo.screenCaptureEvent,
									SessionInfo.sendSucceededMessage + " ALL");

							if (SessionInfo.getInstance().isSessionEnded()) {
								DebugManager.getInstance().hideProgressView();
								DebugManager.getInstance().updateDebugStatus();
							}
							pageInfo.removeScreenShots();
						}
					}
				});
			}
		} catch (Exception e) {
			ErrorReporter.reportException("requestUploadScrollScreenShot", e);
		}
	}

	/**
	 * Skips sessions that are null, already marked uploaded or missing their gzip file. Success
	 * removes the session and stops DravezaService without checking whether the SDK is enabled. A
	 * failure counts in failures, waits 5 seconds and requeues the same session, so after five
	 * failed uploads the next 121 or 123 gate check clears the queue.
	 */
	private void uploadSessionClose(final int eventCode, final Session sesin) {
		try {
			if (sesin == null || sesin.isUploaded()) {
				return;
			}
			RequestParams2 rp = new RequestParams2();
			File f = sesin.getGzipFile();
			if (f == null || !f.exists()) {
				return;
			}
			rp.put("f", f);
			// If setting is null, this line throws, and the outer catch only reports it.
			rp.put("d", JsonBuilder.buildSessionCloseJson(context, sesin, setting.getStrategy()).toString());
			ApiClient.uploadFile(eventCode, sesin, rp, new ResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
					SessionManager.getInstance().removeSession(sesin);
					context.stopService(new Intent(context, DravezaService.class));
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
					try {
						failures++;
						sleeper.sleep(5000);
						queueEvent(eventCode, sesin);
					} catch (Exception e) {
						ErrorReporter.reportException("requestForceSessionClose", e);
					}
				}
			});
		} catch (Exception e) {
			ErrorReporter.reportException("requestForceSessionClose", e);
		}
	}

	/**
	 * Used for first sends and for retries from callbacks; a LinkedBlockingQueue accepts adds from
	 * any thread.
	 */
	private void queueEvent(int reference, Object obj) {
		queue.add(new Tagged(reference, obj));
	}

	// Whether the current network type allows an upload under the given strategy code
	private boolean isTransferable(int nw, int st) {
		// Network type 3 and strategies 3 and 0 always refuse. Strategy 2 passes only on network
		// type 2, and every other pair passes: (1,2) gives false, (2,2) true and (1,1) true.
		return nw != 3 && st != 3 && st != 0
				&& (nw == 2 || st != 2);
	}

	/**
	 * run calls this before it handles each message. False means the message is not handled now:
	 * it was either requeued after a 5 second pause or dropped. The pause runs on the worker
	 * thread, so each blocked message delays every message behind it by 5 seconds.
	 */
	private boolean checkTransferStatus(Tagged msg, int nw) {
		try {
			if (setting == null) {
				return true;
			}
			// Mode 2 blocks until its deadline. Any other mode above 0 blocks every message,
			// whatever the clock. stopOnError also stops the service.
			if (setting.getMode() == 2 && System.currentTimeMillis() < setting.getCount()) {
				if (stopOnError) {
					context.stopService(new Intent(context, DravezaService.class));
				}
				return false;
			} else if (setting.getMode() > 0 && setting.getMode() != 2) {
				if (stopOnError) {
					context.stopService(new Intent(context, DravezaService.class));
				}
				return false;
			}
			switch (msg.getCode()) {
			// Session open is held back only on network type 3, and it retries every 5 seconds
			// with no counter until the network changes or resetSetting clears the queue.
			case 120:
				if (nw == 3) {
					sleeper.sleep(5000);
					enqueue(msg);
					return false;
				}
				return true;
			case 121:
			case 123:
				int cost = setting.getStrategyCode(0);
				// If failures is already 5, the queue is cleared and break jumps to the code after
				// the switch. That code stops the service if the SDK is disabled and returns
				// false, so this message is lost too.
				if (failures >= 5) {
					queue.clear();
					break;
				} else if (isTransferable(nw, cost)) {
					return true;
				} else {
					// A blocked check counts as a failure, so five blocked checks in a row also
					// use up the limit.
					failures++;
					sleeper.sleep(5000);
					enqueue(msg);
					return false;
				}
			case 122:
				cost = setting.getStrategyCode(0);
				// Traced with failed uploads from 0: the gate makes it 1, the failure 2, the next
				// gate 3, the failure 4, and the third gate reaches 5 and drops the message. The
				// head session therefore gets two upload attempts. A blocked network alone allows
				// four requeues before the fifth check drops the message, and nothing requeues a
				// dropped 122.
				sessionRetries++;
				if (sessionRetries >= 5) {
					if (!DravezaSdk.isEnabled()) {
						context.stopService(new Intent(context, DravezaService.class));
					}
					return false;
				} else if (isTransferable(nw, cost)) {
					return true;
				} else {
					sleeper.sleep(5000);
					enqueue(msg);
					return false;
				}
			case 124:
				// With a fixed strategy of 1, only network type 3 refuses. Refused 124 and 128
				// messages are dropped, not requeued.
				if (isTransferable(nw, 1)) {
					return true;
				}
				return false;
			case 128:
				cost = setting.getStrategyCode(1);
				if (isTransferable(nw, cost)) {
					return true;
				}
				return false;
			// Codes 125, 127 and 129, and unknown codes, pass even on network type 3 once the mode
			// check allows them.
			default:
				return true;
			}
		} catch (Exception e) {
			ErrorReporter.reportException("getTransferStatus", e);
			return true;
		}
		// Too many failed session sends: give up on the queue
		try {
			if (!DravezaSdk.isEnabled()) {
				context.stopService(new Intent(context, DravezaService.class));
			}
		} catch (Exception e) {
			ErrorReporter.reportException("getTransferStatus", e);
		}
		return false;
	}

	/**
	 * startTime is read from elapsedRealtime just before the request and passed to
	 * parseServerSetting together with the reply. On success the new strategy is started, stored
	 * on the session and in ConfigStore, and registered last. On failure, if the SDK is enabled,
	 * the worker waits 5 seconds and requeues the code; otherwise the open is given up.
	 */
	private void openSession(final int type) {
		try {
			Session sessionData = SessionManager.getInstance().getLastSession();
			StringEntity stringEntity = new StringEntity(JsonBuilder.buildSessionOpenJsonWithInfo(sessionData, true).toString(), "UTF-8");
			final long startTime = SystemClock.elapsedRealtime();
			ApiClient.postJsonWithSession(type, context, sessionData.getApiKey(), sessionData.getSessionId(),
					stringEntity, new ResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
							try {
								SessionInfo.getInstance().logEvent(SessionInfo.networkEvent, SessionInfo.sessionOpenedMessage);
								setting = JsonBuilder.parseServerSetting(startTime, json);
								setting.start();
								SessionManager.getInstance().getLastSession().setStrategy(setting.getStrategy());
								ConfigStore.getInstance().saveStrategy(setting.getStrategy());
								// With a development API key, sends event type 9 unless strategy
								// code 1 is 3, and always queues 124 to fetch screenshot settings.
								if (SessionInfo.getInstance().isDevApiKey()) {
									if (setting.getStrategyCode(1) != 3) {
										DravezaSdk.getInstance().sendEventType(9);
									}
									queueEventOnly(124);
								}
								setting.register();
							} catch (Exception e) {
								ErrorReporter.reportException("requestSeessionOpen2", e);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
							try {
								if (DravezaSdk.isEnabled()) {
									ErrorReporter.reportSendFailure(statusCode, "requestSeessionOpen");
									sleeper.sleep(5000);
									queueEventOnly(type);
								}
							} catch (Exception e) {
								ErrorReporter.reportException("requestSeessionOpen3", e);
							}
						}
					});
		} catch (Exception e) {
			ErrorReporter.reportException("requestSeessionOpen4", e);
		}
	}

	private void sendSession(final int reference, final Session session) {
		try {
			// Uploads only for code 121 while the strategy runs. Any other case counts a failure
			// and requeues the code at once, without a pause, so the gate's limit of five ends the
			// cycle.
			if (reference == 121 && setting.isRunning()) {
				File gsf = session.getGzipFile();
				// A missing archive for code 121 ends the send quietly, with nothing requeued.
				if (gsf != null && gsf.exists()) {
					RequestParams2 rp = new RequestParams2();
					rp.put("f", gsf);
					rp.put("d", JsonBuilder.buildSessionCloseJson(context, session, setting.getStrategy()).toString());
					ApiClient.uploadFile(reference, session, rp, new ResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
							SessionInfo.getInstance().logEvent(SessionInfo.networkEvent,
									String.format(SessionInfo.sessionSendFormat, session.getSessionNo()));
							try {
								if (reference == 122) {
									pendingFiles.remove(session);
									queueEventOnly(reference);
								} else {
									// For 121, the service is stopped only when the SDK is
									// disabled. The session is then removed either way, and if
									// that throws, the same stop check runs.
									if (!DravezaSdk.isEnabled()) {
										context.stopService(new Intent(context, DravezaService.class));
									}
								}
								SessionManager.getInstance().removeSession(session);
							} catch (Exception e) {
								if (!DravezaSdk.isEnabled()) {
									context.stopService(new Intent(context, DravezaService.class));
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
							try {
								ErrorReporter.reportSendFailure(statusCode, "requestSession");
								// Waits 5 seconds on the callback's thread, counts the failure
								// against sessionRetries for 122 or against failures otherwise,
								// and requeues the code.
								sleeper.sleep(5000);
								if (reference == 122) {
									sessionRetries++;
								} else {
									failures++;
								}
								queueEventOnly(reference);
							} catch (Exception e) {
								ErrorReporter.reportException("requestSeessionOpen3", e);
							}
						}

					});
				} else if (reference == 122) {
					pendingFiles.remove(session);
					SessionManager.getInstance().removeSession(session);
					queueEventOnly(reference);
				}
			} else {
				failures++;
				queueEventOnly(reference);
			}
		} catch (Exception e) {
			// A SocketException is counted and requeued at once, with no pause. Any other
			// exception stops the service if the SDK is disabled. Both are reported.
			if (e instanceof SocketException) {
				if (reference == 122) {
					sessionRetries++;
				} else {
					failures++;
				}
				queueEventOnly(reference);
			} else if (!DravezaSdk.isEnabled()) {
				context.stopService(new Intent(context, DravezaService.class));
			}
			ErrorReporter.reportException("requestSession2", e);
		}
	}

	/**
	 * Exceptions here are dropped without a report, including the one thrown when setting is null.
	 */
	private void sendCurrentSession(int reference) {
		try {
			if (setting.isRunning()) {
				sendSession(reference, SessionManager.getInstance().getLastSession());
			} else {
				if (!DravezaSdk.isEnabled()) {
					context.stopService(new Intent(context, DravezaService.class));
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Sends one stored session per message. A success, or an archive that is missing or empty,
	 * removes the head, resets sessionRetries and queues 122 again, so the chain walks the list.
	 * For example, three stored sessions take four 122 messages, and the fourth finds the list
	 * empty and queues nothing.
	 */
	private void resendSessions(final int reference) {
		try {
			if (pendingFiles == null) {
				pendingFiles = SessionManager.getInstance().getActiveSessions();
			}
			if (!pendingFiles.isEmpty()) {
				final Session session = pendingFiles.get(0);
				File gsf = session.getGzipFile();
				// A zero-length archive is handled like a missing one: the session is discarded
				// without an upload.
				if (gsf != null && gsf.exists() && gsf.length() > 0) {
					RequestParams2 rp = new RequestParams2();
					rp.put("f", gsf);
					rp.put("d", JsonBuilder.buildSessionCloseJson(context, session, setting.getStrategy()).toString());
					ApiClient.uploadFile(reference, session, rp, new ResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
							SessionInfo.getInstance().logEvent(SessionInfo.networkEvent,
									String.format(SessionInfo.sessionSendFormat, session.getSessionNo()));
							try {
								pendingFiles.remove(session);
								sessionRetries = 0;
								queueEventOnly(reference);
								SessionManager.getInstance().removeSession(session);
							} catch (Exception e) {
								if (!DravezaSdk.isEnabled()) {
									context.stopService(new Intent(context, DravezaService.class));
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
							try {
								ErrorReporter.reportSendFailure(statusCode, "requestSession");
								sleeper.sleep(5000);
								sessionRetries++;
								queueEventOnly(reference);
							} catch (Exception e) {
								ErrorReporter.reportException("requestSeessionOpen3", e);
							}
						}
					});
				} else {
					pendingFiles.remove(session);
					sessionRetries = 0;
					SessionManager.getInstance().removeSession(session);
					queueEventOnly(reference);
				}
			}
		} catch (Exception e) {
			ErrorReporter.reportException("requestResendSession", e);
		}
	}

	/**
	 * Posts the open JSON without the extra info to fetch screenshot settings; a failed request is
	 * reported and not retried.
	 */
	private void requestScreenshotInfo(int reference) {
		try {
			Session sessionData = SessionManager.getInstance().getLastSession();
			StringEntity stringEntity = new StringEntity(JsonBuilder.buildSessionOpenJson(sessionData).toString(), "UTF-8");
			ApiClient.postJson(reference, context, sessionData.getApiKey(), stringEntity, new ResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
					ErrorReporter.reportSendFailure(statusCode, "requestScreenshotInfo");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
					try {
						// Unless strategy code 2 is 3, method and take are read and the full
						// configuration is applied; otherwise only the two lists are stored. If
						// either key is missing, getInt throws, nothing is applied and the error
						// is reported.
						if (setting.getStrategyCode(2) != 3) {
							int method = json.getInt("method");
							int take = json.getInt("take");
							ArrayList<ScreenInfo> infos = JsonBuilder.parseScreenList(json);
							ArrayList<ScreenCapture> captures = JsonBuilder.parseScreenObjectList(json);
							ScreenTracker.getInstance().setScreenShotConfig(method, take, infos, captures);
						} else {
							ArrayList<ScreenInfo> infos = JsonBuilder.parseScreenList(json);
							ArrayList<ScreenCapture> captures = JsonBuilder.parseScreenObjectList(json);
							ScreenTracker.getInstance().setShotLists(infos, captures);
						}
					} catch (Exception e) {
						ErrorReporter.reportException("requestScreenshotInfo", e);
					}
				}
			});
		} catch (Exception e) {
			ErrorReporter.reportException("requestScreenshotInfo2", e);
		}
	}

	/**
	 * The icon is deleted only after a successful reply. A failure is only reported, so the file
	 * stays on disk for a later 128.
	 */
	private void uploadAppIcon(final int reference) {
		try {
			Session sessionData = SessionManager.getInstance().getLastSession();
			File f = SessionInfo.getInstance().getAppIconFile();
			if (f == null || !f.exists()) {
				return;
			}
			RequestParams2 rp = new RequestParams2();
			rp.put("d", JsonBuilder.buildAppIconUploadJson().toString());
			rp.put("f", f);
			ApiClient.uploadFile(reference, sessionData, rp, new ResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
					ErrorReporter.reportSendFailure(statusCode, "uploadAppIcon");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
					SessionInfo.getInstance().deleteAppIcon();
				}
			});
		} catch (Exception e) {
			ErrorReporter.reportException("uploadAppIcon", e);
		}
	}

	public void enqueue(Tagged msg) {
		queue.add(msg);
	}

	/**
	 * Resets the counters, lets the next 122 reload the pending list and discards every queued
	 * message. The strategy stored in SessionInfo is updated and registered before it is
	 * installed; if none is stored, setting becomes null and the gate stops filtering.
	 */
	public void resetSetting(boolean stopOnError) {
		try {
			sessionRetries = 0;
			failures = 0;
			this.stopOnError = stopOnError;
			pendingFiles = null;
			if (queue != null) {
				queue.clear();
			}
			if (sleeper != null) {
				sleeper.interrupt();
			}
			Strategy s = SessionInfo.getInstance().getSessionStorage();
			if (s != null) {
				s.update();
				s.register();
			}
			setting = s;
		} catch (Exception e) {
			ErrorReporter.reportException("initSetting", e);
		}
	}

	@Override
	public void run() {
		super.run();
		try {
			// Called once before the loop. Android throws if a thread prepares a second Looper, so
			// run can execute only once on this thread.
			Looper.prepare();
			while (true) {
				// take blocks until a message arrives. The network type is read again for each
				// message, so a requeued retry is judged on the current network.
				Tagged msg = queue.take();
				int nw = AppUtils.getNetworkType(context);
				if (!checkTransferStatus(msg, nw)) {
					continue;
				}
				switch (msg.getCode()) {
				case 120:
					openSession(msg.getCode());
					break;
				case 121:
					sendCurrentSession(msg.getCode());
					break;
				case 122:
					resendSessions(msg.getCode());
					break;
				case 123:
					// Messages whose payload is not the expected type are skipped without a
					// report.
					if (msg.getPayload() instanceof Session) {
						uploadSessionClose(msg.getCode(), (Session)msg.getPayload());
					}
					break;
				case 124:
					requestScreenshotInfo(msg.getCode());
					break;
				case 125:
					if (msg.getPayload() instanceof ScreenInfo) {
						uploadScreenShot(msg.getCode(), (ScreenInfo)msg.getPayload());
					}
					break;
				case 127:
					if (msg.getPayload() instanceof ScreenCapture) {
						uploadObjectScreenShot(msg.getCode(), (ScreenCapture)msg.getPayload());
					}
					break;
				case 128:
					uploadAppIcon(msg.getCode());
					break;
				case 129:
					if (msg.getPayload() instanceof PageInfo) {
						uploadScrollScreenShot(msg.getCode(), (PageInfo)msg.getPayload());
					}
					break;
				}
			}
		} catch (Exception e) {
			queue.clear();
			ErrorReporter.reportException("network run", e);
			if (stopOnError) {
				context.stopService(new Intent(context, DravezaService.class));
			}
		}
	}
}
