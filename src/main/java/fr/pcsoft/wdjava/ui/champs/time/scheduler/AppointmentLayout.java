package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import android.graphics.Rect;

import fr.pcsoft.wdjava.core.utils.PackedDate;
import fr.pcsoft.wdjava.core.utils.TimeOfDay;
import fr.pcsoft.wdjava.rdv.WDRendezVous;

/**
 * {@link AppointmentLayout} mémorise le placement d'un
 * rendez-vous dans une colonne.
 *
 */
final class AppointmentLayout implements Comparable<AppointmentLayout> {
    /* rendez-vous d'origine */
    WDRendezVous appointment;
    /* date associée au rendez-vous */
    PackedDate day;
    /* nombre de colonnes supplémentaires du groupe de rendez-vous qui se chevauchent */
    int level = 0;
    /* première coordonnée du rendez-vous */
    TimeOfDay primaryKey = null;
    /* seconde coordonnée du rendez-vous */
    TimeOfDay secondaryKey = null;
    /* la colonne où le rendez-vous sera placé */
    int column = 0;
    /* le rectangle d'affichage */
    Rect bounds = null;
    boolean selected = false;
    int slot = 0;
    int span = 0;
    int zOrder = 1;

    AppointmentLayout(PackedDate day, int slot,
            WDRendezVous appointment) {
        this.day = day;
        this.appointment = appointment;
        this.slot = slot;
    }

    AppointmentLayout(AppointmentLayout source) {
        this.appointment = source.appointment;
        this.day = source.day;
        this.level = source.level;
        this.primaryKey = source.primaryKey;
        this.secondaryKey = source.secondaryKey;
        this.column = source.column;
        this.bounds = source.bounds;
        this.selected = source.selected;
        this.slot = source.slot;
        this.span = source.span;
        this.zOrder = source.zOrder;
    }

    /**
     * Libère les références portées par la structure.
     */
    public void reset() {
        this.day = null;
        this.appointment = null;
        this.primaryKey = null;
        this.secondaryKey = null;
        this.bounds = null;
    }

    // Accès du dessin et du déplacement (ScheduleGridView2)

    WDRendezVous getBObjet() {
        return appointment;
    }

    PackedDate getDay() {
        return day;
    }

    void setDay(PackedDate day) {
        this.day = day;
    }

    TimeOfDay getStart() {
        return primaryKey;
    }

    void setStart(TimeOfDay start) {
        this.primaryKey = start;
    }

    TimeOfDay getEnd() {
        return secondaryKey;
    }

    void setEnd(TimeOfDay end) {
        this.secondaryKey = end;
    }

    /** Ressource (ligne du planning) du rendez-vous. */
    int getResourceIndex() {
        return slot;
    }

    void setResourceIndex(int index) {
        this.slot = index;
    }

    /** Nombre de jours couverts. */
    int getDuration() {
        return span;
    }

    /** Colonne du rendez-vous parmi ceux qui le chevauchent, et nombre de colonnes en plus de la première. */
    int getClusterIndex() {
        return column;
    }

    int getClusterSize() {
        return level;
    }

    Rect getPosition() {
        return bounds;
    }

    void setPosition(Rect position) {
        this.bounds = position;
    }

    /** Vrai pendant que l'utilisateur déplace le rendez-vous. */
    boolean isMoving() {
        return selected;
    }

    void setMoving(boolean moving) {
        this.selected = moving;
    }

    boolean overlaps(AppointmentLayout other) {
        return conflictsWith(other);
    }

    /**
     * Teste le chevauchement de 2 rendez-vous placés dans la même colonne.
     */
    public final boolean conflictsWith(AppointmentLayout other) {
        if (this.column == other.column) {
            //	Etape 1 : le début de l'autre est entre Debut et Fin
            if (primaryKey.isNotAfter(other.primaryKey) &&
                    secondaryKey.isAfter(other.primaryKey)) {
                return true;
            }

            //	Etape 2	: la fin de l'autre est entre Debut et Fin
            if (primaryKey.isBefore(other.secondaryKey) &&
                    secondaryKey.isNotBefore(other.secondaryKey)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ordre de placement : par colonne puis par première coordonnée
     *@return -1 si la cellule de l'appel précède l'autre
     */
    @Override
    public int compareTo(AppointmentLayout other) {
        if (this.column == other.column) {
            //	Même colonne, on se base sur la première coordonnée

            // Si l'autre clé primaire est inconnue, je suis après (ou égal si la mienne l'est aussi)
            if (other.primaryKey == null) {
                return this.primaryKey == null ? 0 : 1;
            }

            if (this.primaryKey == null) {
                return -1;
            }
            return this.primaryKey.compareWith(other.primaryKey);
        } else
        // Colonnes différentes : comparaison d'indice (le plus gros se met en dernier)
        {
            return this.column >= other.column ? 1 : -1;
        }
    }
}
