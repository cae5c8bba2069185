/*
 * Builds an event with a source prefix, an action and a tag. It then prints the event, its origin,
 * an origin parsed from text and the action found by name.
 */
import com.fenvetro.mdd.news.event.NewsAction;
import com.fenvetro.mdd.news.event.NewsEvent;
import com.fenvetro.mdd.news.event.NewsKey;
import com.fenvetro.mdd.news.event.NewsOrigin;

/**
 * Builds an event of part event-origin and prints it, its origin and its action.
 */
public class EventOriginExample {
    public static void main(String[] args) {
        NewsEvent event = NewsEvent.newBuilder()
            .withKey(NewsKey.valueOf("key-1"))
            .withFeed("Wire")
            .withSourceId("story-7")
            .withSourcePrefix("eu")
            .withSource("press")
            .withTitle("Markets open higher")
            .withTime(System.currentTimeMillis())
            .withAction("CORRECT")
            .addTag("Symbols", "ABC")
            .build();
        System.out.println(event);
        // The origin joins feed, prefix and source, which gives Wire:eu:press here.
        System.out.println("origin: " + event.getOrigin());
        // With two parts, the prefix of this parsed origin is the wildcard *.
        System.out.println("parsed origin: " + NewsOrigin.valueOf("Wire:press"));
        // newsAction returns CORRECT here, and null for a missing action or an unknown name.
        System.out.println("action: " + NewsAction.newsAction(event.getAction()));
    }
}
