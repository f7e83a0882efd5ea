package platform.message.data.model.remote;

import java.util.List;

/**
 * The platform's messages (PlatformApi.fetchMessages, "Message/Gets"), in order. The circle home
 * shows the first one's text as its invitation line.
 */
public class PlatformMessages {

    private List<Message> items;

    public List<Message> getItems() {
        return items;
    }

    public static class Message {

        private String text;

        public String getText() {
            return text;
        }
    }
}
