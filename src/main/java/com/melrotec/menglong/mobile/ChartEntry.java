/*
 * Both average fields start at -1, while every other number starts at 0.
 */
package com.melrotec.menglong.mobile;

final class ChartEntry {
    String label; double electricAmount, electricCost, electricAverage = -1;
    double fuelAmount, fuelCost, fuelAverage = -1; long startTime, endTime;
}
