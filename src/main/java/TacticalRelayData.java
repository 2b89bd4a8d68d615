/**
 * Holds one interfering link's per-event record: geometry, victim antenna gains and interference
 * levels.
 */
class TacticalRelayData {
    int id;
    int linkID;
    double distanceToBS;
    double antennaGain;
    double antennaGainCorrected;
    double iRSSunw;
    double iRSSblock;
    double antennaDirection;
    double antennaElevation;
    double directionSimulated;
}
