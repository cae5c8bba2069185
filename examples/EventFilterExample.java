/*
 * Builds a filter with two feeds and a limit of 20 and prints its settings. It then builds an
 * event with every required field set and prints it through toString.
 */
import com.fenvetro.mdd.news.event.NewsEvent;
import com.fenvetro.mdd.news.event.NewsFilter;
import com.fenvetro.mdd.news.event.NewsKey;

/**
 * Builds a filter and an event of part event-filter and prints them.
 */
public class EventFilterExample {
    public static void main(String[] args) {
        NewsFilter filter = NewsFilter.newBuilder()
            .withFeeds("Wire", "Local")
            .withLimit(20)
            .build();
        System.out.println("feeds: " + filter.getFeeds());
        System.out.println("limit: " + filter.getLimit());
        // No timeout was set, so this prints the filter's default timeout.
        System.out.println("timeout: " + filter.getTimeout());

        // The current time is used because build refuses a zero time.
        NewsEvent event = NewsEvent.newBuilder()
            .withKey(NewsKey.valueOf("key-2"))
            .withFeed("Wire")
            .withSourceId("story-8")
            .withSource("press")
            .withTitle("Rain expected")
            .withTime(System.currentTimeMillis())
            .build();
        System.out.println(event);
    }
}
