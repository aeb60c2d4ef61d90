// Stand-in for Minecraft's CameraType.
package net.minecraft.client;

/**
 * Lacks THIRD_PERSON_FRONT, which Minecraft has.
 */
public enum CameraType {
    FIRST_PERSON,
    THIRD_PERSON_BACK;

    public boolean isFirstPerson() {
        return this == FIRST_PERSON;
    }
}
