// Stand-in for the share and sign-in SDK (com.quararen.share): what is shared.
package com.quararen.share;

public class UShareEntity {
    private final Platform platform;
    private String title;
    private String description;
    private String imageUrl;
    private String url;
    private String content;

    public UShareEntity(Platform platform) { this.platform = platform; }

    public Platform getPlatform() { return platform; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    public String getImageUrl() { return imageUrl; }

    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

    public String getContent() { return content; }

    public void setContent(String content) { this.content = content; }
}
