package unnamed

class OptionState(val option: ConflictOption) {
    var enabled = false
}
