/* Stand-in for Bukkit's FireworkEffect (TokenShop's stand-in host): type, flicker, trail, colours
 * and fade colours, made by its builder. */
package org.bukkit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FireworkEffect {

    public enum Type {
        BALL, BALL_LARGE, STAR, BURST, CREEPER
    }

    private final Type type;
    private final boolean flicker;
    private final boolean trail;
    private final List<Color> colors;
    private final List<Color> fadeColors;

    private FireworkEffect(Builder b) {
        this.type = b.type;
        this.flicker = b.flicker;
        this.trail = b.trail;
        this.colors = Collections.unmodifiableList(new ArrayList<Color>(b.colors));
        this.fadeColors = Collections.unmodifiableList(new ArrayList<Color>(b.fadeColors));
    }

    public static Builder builder() {
        return new Builder();
    }

    public Type getType() {
        return type;
    }

    public boolean hasFlicker() {
        return flicker;
    }

    public boolean hasTrail() {
        return trail;
    }

    public List<Color> getColors() {
        return colors;
    }

    public List<Color> getFadeColors() {
        return fadeColors;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FireworkEffect)) {
            return false;
        }
        FireworkEffect e = (FireworkEffect) o;
        return type == e.type && flicker == e.flicker && trail == e.trail && colors.equals(e.colors) && fadeColors.equals(e.fadeColors);
    }

    @Override
    public int hashCode() {
        return type.hashCode() * 31 + colors.hashCode();
    }

    @Override
    public String toString() {
        return "FireworkEffect:" + type + colors + fadeColors + (flicker ? " flicker" : "") + (trail ? " trail" : "");
    }

    public static final class Builder {

        private Type type = Type.BALL;
        private boolean flicker;
        private boolean trail;
        private final List<Color> colors = new ArrayList<Color>();
        private final List<Color> fadeColors = new ArrayList<Color>();

        /**
         * No null check: Bukkit's builder throws IllegalArgumentException for a null type, as
         * withColor and withFade do for a null colour, while this stub accepts null.
         */
        public Builder with(Type type) {
            this.type = type;
            return this;
        }

        public Builder withFlicker() {
            flicker = true;
            return this;
        }

        public Builder withTrail() {
            trail = true;
            return this;
        }

        public Builder withColor(Color color) {
            colors.add(color);
            return this;
        }

        public Builder withFade(Color color) {
            fadeColors.add(color);
            return this;
        }

        public FireworkEffect build() {
            if (colors.isEmpty()) {
                throw new IllegalStateException("Firework effect must have at least one color");
            }
            return new FireworkEffect(this);
        }
    }
}
