/*
 * Keeps the list of recording sessions under the app cache directory, one numbered folder each in
 * s_l. init must run first: it creates the directories, reads the last used number from
 * ConfigStore and loads earlier sessions. Folders that cannot be used, or are marked uploaded, or
 * have no access data are deleted. createSession numbers a new session above every existing one,
 * saves that number, and keeps the list to at most five entries by deleting the oldest.
 * getActiveSessions and sendSession hand the sessions on for sending.
 */
package io.draveza.service.main.helper;

import android.content.Context;

import io.draveza.service.main.service.action.ActionBuffer;
import io.draveza.service.main.util.AppUtils;
import io.draveza.service.main.util.ConfigStore;
import io.draveza.service.main.util.ErrorReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class SessionManager {
    private int currentId = -1; // 마지막 또는 현재 작업중인 자신의 ID
    private Context context;
    private ArrayList<Session> sessions;  // 세션 리스트
    private File cacheDir; // Root Directory
    private File sessionDir; // Session Directory
    private int sessionCounter;


    private static class SingletonHolder {
        private static final SessionManager INSTANCE = new SessionManager();
    }

    public static SessionManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private SessionManager() {
    }

    /**
     * Only folders with numeric names are read, and any other name is reported and skipped. Every
     * kept session is marked inactive, because the run that created it is over.
     */
    private void loadSessions() {
        try {
            for (File file : sessionDir.listFiles()) {
                // Catching Throwable keeps one broken folder from stopping the rest of the scan.
                if (file.isDirectory()) {
                    try {
                        int sessionNo = Integer.parseInt(file.getName());
                        Session session = Session.loadSession(sessionDir, sessionNo);
                        if (session == null) {
                            deleteSessionDir(sessionDir, sessionNo);
                        } else if (session.isUploaded()) {
                            removeSession(session);
                        } else {
                            File accessFile = session.getAccessStore().getFile();
                            if (accessFile == null || !accessFile.exists() || accessFile.length() <= 0) {
                                removeSession(session);
                            } else {
                                session.setActive(false);
                                sessions.add(session);
                            }
                        }
                    } catch (NumberFormatException e) {
                        ErrorReporter.reportException("getSessionList", e);
                    } catch (Exception e) {
                        ErrorReporter.reportException("getSessionList2", e);
                    } catch (Throwable t) {
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporter.reportException("getSessionList3", e);
        }
    }

    /**
     * Linear search, and returns null when no session has this number.
     */
    public Session getSessionById(int sessionNo) {
        Session session = null;
        Iterator<Session> iterator = this.sessions.iterator();
        while (iterator.hasNext()) {
            Session tempSession = iterator.next();
            if (tempSession.getSessionNo() == sessionNo) {
                return tempSession;
            }
        }
        return session;
    }

    // 세션 초기화
    public void init(Context context) {
        try {
            this.context = context;

            cacheDir = new File(context.getCacheDir(), "/io.draveza.cache/v1120");

            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }

            this.sessionDir = new File(cacheDir, "/s_l");

            if (!this.sessionDir.exists()) {
                this.sessionDir.mkdirs();
            }

            this.sessions = new ArrayList<>(6);
            this.sessionCounter = ConfigStore.getInstance().getLastSessionNo();

            loadSessions();
        } catch (Exception ex) {
        }
    }

    /**
     * Deletes the folder before taking the session out of the list. If deletion throws, the
     * session stays listed.
     */
    public void removeSession(Session session) {
        if (session != null) {
            try {
                AppUtils.deleteRecursively(session.getSessionDir());
                sessions.remove(session);
            } catch (Exception e) {
                ErrorReporter.reportException("deleteSession", e);
            }
        }
    }

    public void deleteSessionDir(File sessionDir, int sessionNo) {
        try {
            File newSessionDir = new File(sessionDir, String.valueOf(sessionNo));
            if (newSessionDir.exists()) {
                AppUtils.deleteRecursively(newSessionDir);
            }
        } catch (Exception e) {
            ErrorReporter.reportException("deleteSession", e);
        }
    }

    /*
     * 루트 캐시 디렉토리를 반환한다
     */
    public File getSessionDir() {
        return this.cacheDir;
    }

    /*
     * 현재 사용중인 세션을 반환한다
     */
    public Session getCurrentSession() {
        return getSessionById(sessionCounter);
    }

    /**
     * Bumps the counter above the highest number already present. Example: with a saved counter of
     * 7 and loaded sessions 3 and 9, the counter goes to 8 and is then raised to 10. The new
     * number is saved to ConfigStore only when creation succeeds.
     */
    public Session createSession() {
        Session session = null;
        try {
            sessionCounter++;
            if (!sessions.isEmpty()) {
                int maxId = 0;
                for (int i = 0; i < sessions.size(); i++) {
                    maxId = maxId < sessions.get(i).getSessionNo() ? sessions.get(i).getSessionNo() : maxId;
                }
                if (maxId >= sessionCounter) {
                    sessionCounter = maxId + 1;
                }
            }
            currentId = sessionCounter;
            session = Session.create(this.context, this.sessionDir, currentId);
            if (session != null) {
                sessions.add(session);
                session.setActive(true);
                ConfigStore.getInstance().setLastSessionNo(currentId);
                // Once there are more than five sessions, the session at the front of the list
                // (the oldest entry) is removed along with its folder.
                if (sessions.size() > 5) {
                    removeSession(sessions.get(0));
                    sessions.remove(0);
                }
            }
        } catch (Exception ex) {
        }
        return session;
    }

    public Session getLastSession() {
        return getSessionById(currentId);
    }

    /**
     * Despite the name, it collects the sessions not flagged active, which means the earlier
     * sessions and not the one being recorded. The list is empty until createSession has set
     * currentId.
     */
    public ArrayList<Session> getActiveSessions() {
        ArrayList<Session> sessionList = new ArrayList<Session>();
        if (currentId != -1) {
            for (Session s : sessions) {
                if (s.isActive()) {
                    continue;
                }
                sessionList.add(s);
            }
        }
        return sessionList;
    }

    public int getCurrentId() {
        return this.currentId;
    }

    public boolean hasSession() {
        return this.currentId != -1 && getLastSession() != null;
    }

    /**
     * Writes the buffered actions of the current session to its files through ActionBuffer and
     * returns the session, or returns null when there is none.
     */
    public Session sendSession() {
        Session session = getCurrentSession();
        if (session != null) {
            ActionBuffer.getInstance().flushFile(session);
            return session;
        }
        return null;
    }
}
