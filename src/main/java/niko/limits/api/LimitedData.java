package niko.limits.api;

import java.util.ArrayList;
import java.util.List;

public class LimitedData {

    public int Limit;
    public List<Integer> Data = new ArrayList<>();
    public List<String> Type = new ArrayList<>();

    // A limit of -1 marks the data as invalid.
    public boolean isValid() {
        // Any other value, including 0 and other negatives, counts as valid.
        if (Limit != -1) {
            return true;
        }
        return false;
    }
}
