package ru.pelraro.ui.fragments.mailbox.plates;

/**
 * What hosts a plate.
 */
public interface PlateHost {

    interface InfoProvider extends ru.pelraro.ui.fragments.mailbox.plates.info.InfoProvider {
    }
}
