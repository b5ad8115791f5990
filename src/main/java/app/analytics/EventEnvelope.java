/*
 * Batches analytics events and exception records under one set of request metadata for sending:
 * environment, release, dist, source, request id, token and contexts. Callers build an envelope,
 * add CFEvent objects to events and assign exceptions, then read it through toJSON or toMap. Both
 * forms add a fixed platform value of java and serialize each event and exception through its own
 * toJSON. toJSON leaves out the events and exceptions keys when those lists are empty.
 */
package app.analytics;

import com.cashfree.pg.base.e_2;

import h3.c_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventEnvelope implements e_2 {
    public final String environment;
    public final String release;
    public final String source;
    public final String dist;
    public final String requestId;
    public final String token;
    public final String contexts;
    public final long timestamp;
    /**
     * Not set by the constructor. It must be assigned before toJSON or toMap is called, because
     * both loops iterate it.
     */
    public ArrayList<A2.a_2> exceptions;
    public ArrayList<CFEvent> events;

    public EventEnvelope(long timestamp, String environment, String token, String release, String dist, String source, String requestId, String contexts) {
        this.environment = environment;
        this.token = token;
        this.release = release;
        this.dist = dist;
        this.source = source;
        this.requestId = requestId;
        this.contexts = contexts;
        this.timestamp = timestamp;
        // Starts empty, so callers can add events straight away.
        events = new ArrayList<>();
    }

    @Override
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("environment", environment);
            jsonObject.put("platform","java");
            jsonObject.put("dist", dist);
            jsonObject.put("release", release);
            jsonObject.put("source", source);
            jsonObject.put("x-request-id",requestId);

            JSONArray eventsArray = new JSONArray();
            for (CFEvent event : events) {
                eventsArray.put(event.toJSON());
            }
            // An empty list leaves the events key out instead of writing an empty array.
            if (eventsArray.length() > 0) {
                jsonObject.put("events", eventsArray);
            }
            jsonObject.put("token", token);
            // contexts must hold JSON object text. Otherwise the JSONException skips the
            // exceptions array below, and the partly filled object is returned.
            jsonObject.put("contexts", new JSONObject(contexts));
            JSONArray exceptionsArray = new JSONArray();
            for (A2.a_2 e : exceptions) {
                    exceptionsArray.put(e.toJSON());
            }
            if (exceptionsArray.length() > 0) {
            jsonObject.put("exceptions", exceptionsArray);
            }
        } catch (JSONException e) {
            v2.a_2.c().b("CFPaymentEvent", e.getMessage());
        }

        return jsonObject;
    }

    @Override
    public Map toMap() {
        HashMap<String,String> kvpayload = new HashMap<>();
        kvpayload.put("environment", environment);
        kvpayload.put("platform","java");
        kvpayload.put("dist", dist);
        kvpayload.put("release", release);
        kvpayload.put("source", source);
        kvpayload.put("x-request-id",requestId);
        JSONArray eventsArray = new JSONArray();
        for (CFEvent event : events) {
            eventsArray.put(event.toJSON());
        }
        // Each event goes through its own toJSON. The text is stored only when c_2.f returns false
        // for it.
        final String eventList = eventsArray.toString();
        if (!c_2.f(eventList)) {
            kvpayload.put("events", eventList);
        }
        kvpayload.put("token", token);
        // Passed through as the raw string here, whereas toJSON parses it into a nested object.
        kvpayload.put("contexts", contexts);

        JSONArray exceptionsArray = new JSONArray();
        for (A2.a_2 e : exceptions) {
            exceptionsArray.put(e.toJSON());
        }
        final String exceptionList = exceptionsArray.toString();
        // Same rule as for events: the exception text is stored only when c_2.f returns false for
        // it.
        if (!c_2.f(exceptionList)) {
            kvpayload.put("exceptions", exceptionList);
        }

        return kvpayload;
    }
}
