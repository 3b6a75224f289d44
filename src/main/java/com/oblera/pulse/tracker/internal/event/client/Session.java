package com.oblera.pulse.tracker.internal.event.client;

import com.oblera.pulse.tracker.internal.utils.ObleraUtils;

import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Defines a user session. A new Session is created if two Events dispatched by this SDK instance are separated by
 * at least 30 minutes. It has a string identifier.
 * <p/>
 * Also defines SessionHolder, which manages current session, creating a new one if necessary when new Event comes in.
 */
class Session {
    private final String id;
    private final Date date;
    private final String startTime;

    Session(String id, Date date) {
        this.id = id;
        this.date = date;
        // Formatted once at creation, so every event in the session gets the same start time.
        this.startTime = ObleraUtils.formatDate(date);
    }

    Date getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public String getStartTime() {
        return startTime;
    }


    static class SessionHolder {
        private static final long SESSION_TIMEOUT_MS = TimeUnit.MINUTES.toMillis(30);

        private final String organization;

        private Session session;

        SessionHolder(String organization) {
            this.organization = organization;
        }

        private Session create(Date date) {
            String id = UUID.randomUUID().toString();
            // The organization is part of the session id, so sessions from different organizations
            // get distinct ids.
            String sessionId = ObleraUtils.formatSessionId(organization, id);

            return new Session(sessionId, date);
        }

        /**
         * The next retrieve() creates a fresh session whatever the date.
         */
        public void reset() {
            session = null;
        }

        public Session retrieve(Date date) {
            if (session == null) {
                return session = create(date);
            }
            // Measured from the session's creation date, not from the previous event. An earlier
            // date gives a negative diff and keeps the session.
            long diff = date.getTime() - session.getDate().getTime();
            // The check is inclusive: an event 1,800,000 ms after the session started already gets
            // a new session.
            boolean sessionExpired = diff >= SESSION_TIMEOUT_MS;

            if (sessionExpired) {
                session = create(date);
            }
            return session;
        }

    }

}
